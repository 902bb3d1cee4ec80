/*
 * Immutable value pairing a percent with home and away integers; equals, hashCode and toString all
 * use the same three fields, so two instances with equal fields behave as the same key.
 */
package app.games;

/** Home and away values frozen at a percent. */
public final class Frozen {
    public final double percent;
    public final int homeValue, awayValue;

    public Frozen(double percent, int homeValue, int awayValue) {
        this.percent = percent;
        this.homeValue = homeValue;
        this.awayValue = awayValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Frozen)) return false;
        Frozen other = (Frozen) o;
        if (Double.compare(this.percent, other.percent) != 0) return false;
        if (this.homeValue != other.homeValue) return false;
        return this.awayValue == other.awayValue;
    }

    @Override
    public final int hashCode() {
        // Works out to 961 × hash(percent) + 31 × home + away in wrapping int arithmetic;
        // Double.compare in equals treats NaN as equal to NaN and 0.0 as unequal to -0.0, which
        // matches Double.hashCode.
        return Integer.hashCode(this.awayValue)
                + ((Integer.hashCode(this.homeValue) + (Double.hashCode(this.percent) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Frozen(pct=" + this.percent + ", home=" + this.homeValue
                + ", away=" + this.awayValue + ")";
    }
}
