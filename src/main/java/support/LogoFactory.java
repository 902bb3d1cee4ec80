/*
 * Wraps a slug and a drawable id into a raw kotlin Pair, with the id boxed as Integer.
 */
package support;

import kotlin.Pair;

public final class LogoFactory {

    /** One entry of the logo table: the slug paired with its drawable id. */
    public static Pair create(String slug, int id) {
        return new Pair(slug, id);
    }
}
