package support;

import model.TeamLogo;

public final class LogoFactory {

    /** One entry of the logo table: the slug paired with its drawable id. */
    public static TeamLogo create(String slug, int id) {
        return new TeamLogo(slug, id);
    }
}
