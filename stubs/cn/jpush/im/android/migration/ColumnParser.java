// Stands in for the JMessage SDK's ColumnParser (not served): the JSON type of a stored id list.
package cn.jpush.im.android.migration;

import a.a.a.a.c.a_2;

import java.util.List;

final class ColumnParser extends a_2<List<Long>> {
}
