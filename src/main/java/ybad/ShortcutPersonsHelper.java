/*
 * Sets the given Person array on an Android ShortcutInfo builder and returns what setPersons
 * returns.
 */
package ybad;

import android.app.Person;
import android.content.pm.ShortcutInfo;

public final class ShortcutPersonsHelper
{
    public static ShortcutInfo.Builder withPersons(final ShortcutInfo.Builder builder, final Person[] array) {
        return builder.setPersons(array);
    }
}
