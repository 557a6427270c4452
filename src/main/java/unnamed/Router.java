/*
 * Singleton wrapper for ARouter field injection: inject finds a generated class by naming
 * convention, creates it reflectively and lets it fill the target's fields.
 */
package unnamed;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The app's router calls: inject runs the generated TARGET$$ARouter$$Autowired injector of a page.
 * No service providers are registered in this app, so navigation finds none.
 */
public final class Router {
    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    public void inject(Object target) {
        try {
            // For a target of class a.B, the class sought is a.B$$ARouter$$Autowired, and it must
            // have a no-argument constructor.
            Class<?> injector = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((ISyringe) injector.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ReflectiveOperationException e) {
            // A page without the generated class is logged and left uninjected, and no exception
            // reaches the caller.
            AppLog.error("Router", "no injector for " + target.getClass().getName() + ": " + e);
        }
    }

    public <T> T navigation(Class<? extends T> service) {
        // Returns null for every requested service, so callers must handle null.
        return null;
    }
}
