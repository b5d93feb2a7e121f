package com.cyrovel.launcher.utils

/**
 *
 * This open class is used for providing a only-one instantiation behavior (about somes object)
 *
 * As this class have a generic signature - <T : Any, A> - it can be subclassing with a lambda.
 *
 * This lambda is used to instantiate the object we want one instance at a time.
 *
 */
open class SingletonHolder<T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    /**
     * Double-checked locking. The unlocked read serves the common case, and the second read under
     * the lock stops two threads from both calling creator. arg only matters on the first call
     * that creates the instance.
     */
    open fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            // Clone local copy of instance in order to avoid checking smart cast on a mutable var
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropped after use so whatever the lambda captured can be freed. Once instance is
                // set, creator is never called again.
                creator = null
                created
            }
        }
    }

    /**
     * Null until getInstance has run once. This never creates the instance.
     */
    protected fun dangerousGetInstance(): T? = instance
}
