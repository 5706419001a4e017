// Stands in for the JMessage SDK's NameValidator (not served): a table name safe to put into SQL.
package cn.jpush.im.android.cache;

final class NameValidator {
    static boolean isValid(String name) {
        return name != null && name.matches("\\w+");
    }
}
