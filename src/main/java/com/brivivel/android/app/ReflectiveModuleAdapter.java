/*
 * Adapts a Dagger 1 module by reflection. The constructor reads @Module and passes its injects,
 * overrides, includes and flags to ModuleAdapter. getBindings turns each @Provides method into a
 * MethodBinding, keyed by return type and qualifier. When the graph links, attach asks the Linker
 * for one binding per parameter; get then pulls each argument from those bindings and invokes the
 * method on the module instance.
 */
package com.brivivel.android.app;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Set;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Keys;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Reads a module's @Module and @Provides annotations at run time. Dagger 1.2 loads a generated
 * X$$ModuleAdapter for each module X, and no code generator runs on this project, so each
 * module's adapter extends this one.
 */
abstract class ReflectiveModuleAdapter<M> extends ModuleAdapter<M> {

    ReflectiveModuleAdapter(Class<M> moduleClass) {
        // Precondition: the class carries @Module. Otherwise getAnnotation returns null and the
        // next constructor fails on module.injects().
        this(moduleClass, moduleClass.getAnnotation(Module.class));
    }

    private ReflectiveModuleAdapter(Class<M> moduleClass, Module module) {
        super(moduleClass, injectableTypes(module.injects()), module.staticInjections(), module.overrides(),
                module.includes(), module.complete(), module.library());
    }

    /**
     * The keys ObjectGraph.inject and get look classes up by.
     */
    private static String[] injectableTypes(Class<?>[] injects) {
        String[] keys = new String[injects.length];
        for (int i = 0; i < injects.length; i++) {
            // Interfaces get a plain key and concrete classes get a members-injection key; an
            // empty injects list gives an empty array.
            keys[i] = injects[i].isInterface() ? Keys.get(injects[i]) : Keys.getMembersKey(injects[i]);
        }
        return keys;
    }

    @Override
    public void getBindings(BindingsGroup bindings, M module) {
        // getDeclaredMethods sees only methods declared on the module class itself, in no fixed
        // order, so @Provides methods inherited from a superclass are not bound.
        for (Method method : moduleClass.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Provides.class)) {
                // The key joins the generic return type with any qualifier among the method's
                // annotations, so provideAppId binds @AppId String rather than plain String.
                String key = Keys.get(method.getGenericReturnType(), method.getAnnotations(), method);
                bindings.contributeProvidesBinding(key, new MethodBinding<>(key, module, method));
            }
        }
    }

    /**
     * Calls a @Provides method with the values bound to its parameters' keys.
     */
    private static class MethodBinding<T> extends ProvidesBinding<T> {
        private final Object mModule;
        private final Method mMethod;
        private Binding<?>[] mParameters;

        MethodBinding(String key, Object module, Method method) {
            // The @Singleton flag passed to the superclass is what Dagger reads to cache one
            // result; without it, each get() invokes the method again.
            super(key, method.isAnnotationPresent(Singleton.class), module.getClass().getName(), method.getName());
            mModule = module;
            mMethod = method;
            // Lets invoke() reach package-private @Provides methods, which is how the modules here
            // declare them.
            method.setAccessible(true);
        }

        @Override
        public void attach(Linker linker) {
            Type[] types = mMethod.getGenericParameterTypes();
            Annotation[][] annotations = mMethod.getParameterAnnotations();
            // mParameters stays null until the Linker calls attach, so get() and getDependencies
            // must run only after linking.
            mParameters = new Binding<?>[types.length];
            for (int i = 0; i < types.length; i++) {
                mParameters[i] = linker.requestBinding(Keys.get(types[i], annotations[i], mMethod), mMethod,
                        mModule.getClass().getClassLoader());
            }
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            Collections.addAll(getBindings, mParameters);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            Object[] arguments = new Object[mParameters.length];
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = mParameters[i].get();
            }
            try {
                // An exception thrown inside the provider is rethrown as a RuntimeException
                // wrapping its own cause. An access failure, ruled out by setAccessible, becomes
                // an AssertionError.
                return (T) mMethod.invoke(mModule, arguments);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }
}
