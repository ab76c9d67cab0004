/*
 * Wires layouts, views and click handlers by reflection. injectLayout must run first, because
 * inject then looks up views inside that layout, and a Fragment's view must already exist. Lookups
 * go through findViewById, which branches on the target type and rejects any other type with
 * IllegalArgumentException. Every annotation is retained at runtime so that getAnnotation can read
 * it.
 */
package com.jaltatia.mobile.leviathan.inject;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection-based injection for the @InjectLayout, @InjectView and @InjectListener annotations.
 * The target is an Activity, a support Fragment whose view exists, or a View.
 */
public class InjectUtil {
    private static final String TAG = "InjectUtil";

    /**
     * Applies the @InjectLayout of clazz. An Activity gets it as its content view; any other target
     * gets the id in its int field mResId (InitFragment inflates that in onCreateView). Without the
     * annotation nothing changes.
     */
    public static void injectLayout(Class<?> clazz, Object target) {
        InjectLayout layout = clazz.getAnnotation(InjectLayout.class);
        if (layout == null) {
            return;
        }
        if (target instanceof Activity) {
            ((Activity) target).setContentView(layout.id());
            return;
        }
        try {
            // findField walks up the superclasses, so mResId may be declared in any ancestor of
            // the target's class; a missing or non-int field ends in the RuntimeException below.
            Field field = findField(target.getClass(), "mResId");
            field.setAccessible(true);
            field.setInt(target, layout.id());
        } catch (Exception e) {
            throw new RuntimeException("cannot set layout of " + clazz.getName(), e);
        }
    }

    /**
     * Fills each @InjectView field with the view of its id (null when the layout lacks it), and sets
     * each @InjectListener method with isClick as the click listener of the views of its ids. The
     * fields and methods of the target's class and its superclasses up to the framework are used.
     */
    public static void inject(final Object target) {
        // The scan stops at the first class whose name starts with android., so framework classes,
        // including the support Fragment, are never scanned.
        for (Class<?> clazz = target.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A missing id puts null into the field. A view whose type the field cannot
                    // accept makes Field.set throw IllegalArgumentException, which is not caught
                    // here.
                    field.set(target, findViewById(target, injectView.id()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : clazz.getDeclaredMethods()) {
                InjectListener injectListener = method.getAnnotation(InjectListener.class);
                // Methods with isClick set to false are skipped, so for them the annotation has no
                // effect.
                if (injectListener == null || !injectListener.isClick()) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : injectListener.ids()) {
                    View view = findViewById(target, id);
                    // A missing view only logs a warning, so a wrong id leaves that view without a
                    // handler instead of crashing.
                    if (view == null) {
                        Log.w(TAG, "no view for " + method.getName() + " in " + target.getClass().getSimpleName());
                        continue;
                    }
                    // Each id gets its own listener, and each listener calls the same method with
                    // the clicked view. A method that does not take exactly one View parameter
                    // fails only when the view is clicked.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                method.invoke(target, v);
                            } catch (InvocationTargetException e) {
                                // Wraps the handler's own exception rather than the reflection
                                // wrapper, so the real cause is reported.
                                throw new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static View findViewById(Object target, int id) {
        if (target instanceof Activity) {
            return ((Activity) target).findViewById(id);
        } else if (target instanceof Fragment) {
            // getView is null before onCreateView or after the view is destroyed, and then every
            // lookup yields null.
            View root = ((Fragment) target).getView();
            return root == null ? null : root.findViewById(id);
        } else if (target instanceof View) {
            return ((View) target).findViewById(id);
        }
        throw new IllegalArgumentException("cannot inject into " + target.getClass().getName());
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // getDeclaredField only sees fields declared by that exact class, hence the loop upward
        // through the superclasses.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
