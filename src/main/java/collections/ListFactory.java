package collections;

import java.util.LinkedHashMap;

import model.TeamLogo;

public final class ListFactory {

    /** Map of each pair's first to its second, in the order given; a later key replaces an earlier one. */
    public static LinkedHashMap of(TeamLogo[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (TeamLogo pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
