/*
 * Base for list screens; it exposes the subclass's getActivityClasses result under a second name
 * for the list code.
 */
package com.Telnono.Baja.Racing.Wallpaper;

/**
 * Base of the screens that list the root screens.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {

    /**
     * The root screens, as class names relative to the app package.
     */
    protected String[] getActivityNames() {
        return getActivityClasses();
    }
}
