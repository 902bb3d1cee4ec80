/*
 * Holds one game's scoreboard data as a value: team names in plain and revealed forms, status and
 * detail text, the score as a string and as separate integers, light and dark color strings for
 * the stripe and tier, a reveal percent, a list of score points and the period layout. Every field
 * is final and set once by the constructor. equals compares every field, hashCode folds every
 * field and toString prints every field, so rows can be compared, used as keys or logged whole.
 * periodLabel turns a period index into text using the period count.
 */
package app.games;

import java.util.List;
import java.util.Objects;

/** One scoreboard row for a game. */
public final class GameRow {
    public final String sport, away, home, awayRevealed, homeRevealed;
    public final String status, detail, score, rating;
    public final boolean isLive, isFinal;
    public final String stripe, stripeColor, stripeColorDark, tierColor, tierColorDark;
    public final String awayTeam, homeTeam, dayDate;
    public final String gameId;
    public final double revealPct;
    public final int homeScore, awayScore;
    /**
     * Stored as the reference given; equals compares it by content and hashCode uses the list's
     * own hash, so changing the list after construction changes the row's equality and hash.
     */
    public final List scorePoints;
    /**
     * Only the value 4 changes periodLabel's output; any other count gives half labels.
     */
    public final int periods;
    public final double periodMinutes;

    /**
     * Takes 26 positional arguments, most of them Strings, so a swapped pair still compiles; note
     * that isFinal follows stripeColorDark rather than sitting next to isLive.
     */
    public GameRow(String sport, String away, String home, String awayRevealed, String homeRevealed,
                   String status, String detail, String score, String rating, boolean isLive,
                   String stripe, String stripeColor, String stripeColorDark, boolean isFinal,
                   String tierColor, String tierColorDark, String awayTeam, String homeTeam,
                   String dayDate, String gameId, double revealPct, int homeScore,
                   int awayScore, List scorePoints, int periods, double periodMinutes) {
        this.sport = sport; this.away = away; this.home = home;
        this.awayRevealed = awayRevealed; this.homeRevealed = homeRevealed;
        this.status = status; this.detail = detail; this.score = score; this.rating = rating;
        this.isLive = isLive;
        this.stripe = stripe; this.stripeColor = stripeColor; this.stripeColorDark = stripeColorDark;
        this.isFinal = isFinal; this.tierColor = tierColor; this.tierColorDark = tierColorDark;
        this.awayTeam = awayTeam; this.homeTeam = homeTeam; this.dayDate = dayDate;
        this.gameId = gameId; this.revealPct = revealPct;
        this.homeScore = homeScore; this.awayScore = awayScore; this.scorePoints = scorePoints;
        this.periods = periods; this.periodMinutes = periodMinutes;
    }

    /** Period label: "Q1".."Q4" for four periods, otherwise "1st" or "2nd". */
    public final String periodLabel(int periodIdx) {
        // The index is zero-based, so index 2 asks RowHelpers.label for "Q" with 3.
        if (periods == 4) return RowHelpers.label("Q", periodIdx + 1);
        // Any nonzero index gives "2nd"; the index is not checked against periods, so index 3 with
        // two periods also yields "2nd".
        return periodIdx == 0 ? "1st" : "2nd";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameRow)) return false;
        GameRow other = (GameRow) o;
        if (!Objects.equals(sport, other.sport)) return false;
        if (!Objects.equals(away, other.away)) return false;
        if (!Objects.equals(home, other.home)) return false;
        if (!Objects.equals(awayRevealed, other.awayRevealed)) return false;
        if (!Objects.equals(homeRevealed, other.homeRevealed)) return false;
        if (!Objects.equals(status, other.status)) return false;
        if (!Objects.equals(detail, other.detail)) return false;
        if (!Objects.equals(score, other.score)) return false;
        if (!Objects.equals(rating, other.rating)) return false;
        if (isLive != other.isLive) return false;
        if (!Objects.equals(stripe, other.stripe)) return false;
        if (!Objects.equals(stripeColor, other.stripeColor)) return false;
        if (!Objects.equals(stripeColorDark, other.stripeColorDark)) return false;
        if (isFinal != other.isFinal) return false;
        if (!Objects.equals(tierColor, other.tierColor)) return false;
        if (!Objects.equals(tierColorDark, other.tierColorDark)) return false;
        if (!Objects.equals(awayTeam, other.awayTeam)) return false;
        if (!Objects.equals(homeTeam, other.homeTeam)) return false;
        if (!Objects.equals(dayDate, other.dayDate)) return false;
        if (!Objects.equals(gameId, other.gameId)) return false;
        // Double.compare makes NaN equal to itself and 0.0 unequal to -0.0, which keeps equals in
        // step with the Double.hashCode used for the same field.
        if (Double.compare(revealPct, other.revealPct) != 0) return false;
        if (homeScore != other.homeScore) return false;
        if (awayScore != other.awayScore) return false;
        if (!Objects.equals(scorePoints, other.scorePoints)) return false;
        if (periods != other.periods) return false;
        return Double.compare(periodMinutes, other.periodMinutes) == 0;
    }

    // Hash over all fields in declaration order of the constructor.
    @Override
    public final int hashCode() {
        // Starts from the sport's hash times 31; each later step adds a field's hash to the
        // running value before the next multiply by 31.
        int hash = sport.hashCode() * 31;
        hash = RowHelpers.hashStep(hash, 31, away);
        hash = RowHelpers.hashStep(hash, 31, home);
        hash = RowHelpers.hashStep(hash, 31, awayRevealed);
        hash = RowHelpers.hashStep(hash, 31, homeRevealed);
        hash = RowHelpers.hashStep(hash, 31, status);
        hash = RowHelpers.hashStep(hash, 31, detail);
        hash = RowHelpers.hashStep(hash, 31, score);
        hash = RowHelpers.hashStep(hash, 31, rating);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so isLive moves the running
        // value by 6 before the multiply.
        hash = (Boolean.hashCode(isLive) + hash) * 31;
        hash = RowHelpers.hashStep(hash, 31, stripe);
        hash = RowHelpers.hashStep(hash, 31, stripeColor);
        hash = RowHelpers.hashStep(hash, 31, stripeColorDark);
        hash = (Boolean.hashCode(isFinal) + hash) * 31;
        hash = RowHelpers.hashStep(hash, 31, tierColor);
        hash = RowHelpers.hashStep(hash, 31, tierColorDark);
        hash = RowHelpers.hashStep(hash, 31, awayTeam);
        hash = RowHelpers.hashStep(hash, 31, homeTeam);
        hash = RowHelpers.hashStep(hash, 31, dayDate);
        hash = RowHelpers.hashStep(hash, 31, gameId);
        hash = (Double.hashCode(revealPct) + hash) * 31;
        hash = (Integer.hashCode(homeScore) + hash) * 31;
        hash = (Integer.hashCode(awayScore) + hash) * 31;
        // scorePoints contributes through List.hashCode, which depends on its elements and their
        // order.
        hash = (scorePoints.hashCode() + hash) * 31;
        hash = (Integer.hashCode(periods) + hash) * 31;
        // The last field is added without a trailing multiply by 31, unlike every step before it.
        return Double.hashCode(periodMinutes) + hash;
    }

    @Override
    public final String toString() {
        return "GameRow(sport=" + sport + ", away=" + away + ", home=" + home + ", awayRevealed=" + awayRevealed
                + ", homeRevealed=" + homeRevealed + ", status=" + status + ", detail=" + detail + ", score=" + score
                + ", rating=" + rating + ", isLive=" + isLive + ", stripe=" + stripe + ", stripeColor=" + stripeColor
                + ", stripeColorDark=" + stripeColorDark + ", isFinal=" + isFinal + ", tierColor=" + tierColor
                + ", tierColorDark=" + tierColorDark + ", awayTeam=" + awayTeam + ", homeTeam=" + homeTeam
                + ", dayDate=" + dayDate + ", gameId=" + gameId + ", revealPct=" + revealPct + ", homeScore="
                + homeScore + ", awayScore=" + awayScore + ", scorePoints=" + scorePoints + ", periods=" + periods
                + ", periodMinutes=" + periodMinutes + ")";
    }
}
