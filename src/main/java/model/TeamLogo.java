package model;

/** A pair: a team slug and its logo id, or any key and value. */
public final class TeamLogo {
    public final Object first, second;

    public TeamLogo(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
