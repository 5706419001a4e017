/*
 * Callback interface through which a positive-button click hands a string sequence back to its
 * listener.
 */
package com.telnozo.intellicloudschool.others;

public interface IButtonClickListenner {
    void OnPostiveClick(String sequence);
}
