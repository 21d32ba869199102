package app.coroutine;

import java.lang.reflect.Method;

public final class MethodCache {

    public static final MethodCache instance = new MethodCache();

    public static MethodHolder cache;

    /**
     * A shared holder with all three methods null. cache starts out null until something
     * assigns it.
     */
    public static final MethodHolder emptyHolder = new MethodHolder(null, null, null);

    public static final class MethodHolder {
        public final Method createMethod;
        public final Method resumeMethod;
        public final Method getContextMethod;

        /**
         * Fields are assigned by name, so their order here does not matter.
         */
        public MethodHolder(Method createMethod, Method resumeMethod, Method getContextMethod) {
            this.resumeMethod = resumeMethod;
            this.createMethod = createMethod;
            this.getContextMethod = getContextMethod;
        }
    }
}
