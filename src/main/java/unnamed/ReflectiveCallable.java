/*
 * Abstraction over a reflected member that can be invoked with an argument array and that
 * describes its parameters, return type, member and varargs form.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface ReflectiveCallable {
    Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

    List getParameters();

    Member getMember();

    boolean isVarargs();

    Type getReturnType();
}
