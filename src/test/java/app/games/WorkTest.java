package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import X.i_2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import kotlin.Triple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    static i_2 task(boolean withView, boolean immediate, int velocity, int distance) {
        i_2 task = new i_2();
        task.d = withView ? new RecyclerView() : null;
        task.a = immediate;
        task.b = velocity;
        task.c = distance;
        return task;
    }

    @Test
    public void scorePointsSortByFractionAndOrderOneIsNatural() throws Exception {
        List points = GameWidgetFactory.parseScorePoints(new org.json.JSONArray("[[0.5,1,2],[0.1,3,4],[0.3,5,6]]"));
        assertEquals(0.1, (Double) ((Triple) points.get(0)).getFirst(), 0);
        assertEquals(0.3, (Double) ((Triple) points.get(1)).getFirst(), 0);
        assertEquals(0.5, (Double) ((Triple) points.get(2)).getFirst(), 0);
        List<String> names = new ArrayList<>(Arrays.asList("b", "c", "a"));
        names.sort(new RowComparator(1));
        assertEquals(Arrays.asList("a", "b", "c"), names);
    }

    @Test
    public void prefetchTasksOrderByViewImmediacyVelocityThenDistance() {
        i_2 noView = task(false, true, 9, 0), far = task(true, false, 5, 9), slow = task(true, false, 1, 0);
        i_2 near = task(true, false, 5, 1), immediate = task(true, true, 0, 0);
        List<i_2> tasks = new ArrayList<>(Arrays.asList(noView, far, slow, near, immediate));
        tasks.sort(new RowComparator(2));
        assertEquals(Arrays.asList(immediate, near, far, slow, noView), tasks);
    }

    @Test
    public void finishedWorkIsLoggedRemovedAndEveryListenerTold() {
        t0.f_2 processor = new t0.f_2();
        t0.v_2 wrapper = new t0.v_2("w1");
        processor.g.put("w1", wrapper);
        List<String> told = new ArrayList<>();
        processor.j.add((t0.c_2) (id, reschedule) -> told.add("a " + id.a + " " + reschedule));
        processor.j.add((t0.c_2) (id, reschedule) -> told.add("b " + id.a + " " + reschedule));
        new UiTask(processor, CompletableFuture.completedFuture(false), wrapper, 2).run();
        assertNull(processor.c("w1"));
        assertEquals(Arrays.asList("a w1 false", "b w1 false"), told);
        assertEquals("f_2 w1 executed; reschedule = false", ShadowLog.getLogsForTag("Processor").get(0).msg);
    }

    @Test
    public void failedWorkReschedulesAndANewerWrapperStays() {
        t0.f_2 processor = new t0.f_2();
        t0.v_2 newer = new t0.v_2("w1");
        processor.g.put("w1", newer);
        List<Boolean> told = new ArrayList<>();
        processor.j.add((t0.c_2) (id, reschedule) -> told.add(reschedule));
        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("worker died"));
        new UiTask(processor, failed, new t0.v_2("w1"), 2).run();
        assertSame(newer, processor.c("w1"));
        assertEquals(Arrays.asList(true), told);
    }
}
