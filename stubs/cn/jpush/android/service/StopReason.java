// Stands in for the JPush SDK's connection state enum (cn.jpush.android.service.StopReason), not served.
package cn.jpush.android.service;

public enum StopReason { ACTIVE, INACTIVE }
