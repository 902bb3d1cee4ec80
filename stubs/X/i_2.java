// Stand-in for RecyclerView's prefetch task, under its shrunk name.
package X;

import androidx.recyclerview.widget.RecyclerView;

public final class i_2 {
    public boolean a;
    public int b, c;
    public RecyclerView d;
}
