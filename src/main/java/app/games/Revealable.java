/*
 * Immutable value tying a string id and a percent to home and away integers, with equality,
 * hashing and text form all taken over the same four fields.
 */
package app.games;

import java.util.Objects;

/** A revealable home/away pair tagged with its id and percent. */
public final class Revealable {
    public final String revealId;
    public final double revealPct;
    public final int homeValue, awayValue;

    public Revealable(String revealId, double revealPct, int homeValue, int awayValue) {
        this.revealId = revealId;
        this.revealPct = revealPct;
        this.homeValue = homeValue;
        this.awayValue = awayValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Revealable)) return false;
        Revealable other = (Revealable) o;
        if (!Objects.equals(this.revealId, other.revealId)) return false;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, consistent with
        // Double.hashCode in hashCode.
        if (Double.compare(this.revealPct, other.revealPct) != 0) return false;
        if (this.homeValue != other.homeValue) return false;
        return this.awayValue == other.awayValue;
    }

    @Override
    public final int hashCode() {
        // Expands to 29791 × id hash + 961 × hash(pct) + 31 × home + away, with int overflow
        // wrapping; for example home 2 and away 3 contribute 31 × 2 + 3 = 65.
        return Integer.hashCode(this.awayValue)
                + ((Integer.hashCode(this.homeValue)
                + ((Double.hashCode(this.revealPct) + (this.revealId.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Revealable(id=" + this.revealId + ", pct=" + this.revealPct
                + ", home=" + this.homeValue + ", away=" + this.awayValue + ")";
    }
}
