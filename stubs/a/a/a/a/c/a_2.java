// Stands in for Gson's TypeToken as repackaged in the JMessage SDK (a.a.a.a.c.a): the type argument of a subclass.
package a.a.a.a.c;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
