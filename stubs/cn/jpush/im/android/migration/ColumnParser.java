// Stands in for the JMessage SDK's ColumnParser (not served): the JSON type of a stored id list.
package cn.jpush.im.android.migration;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ColumnParser extends TypeToken<List<Long>> {
}
