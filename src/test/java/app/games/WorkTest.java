/*
 * Unit checks, under Robolectric, for score-point parsing, for the two sort orders RowComparator
 * gives with the arguments 1 and 2, and for how UiTask finishes a Processor's work. The finishing
 * tests fill processor.wrappers and listeners directly, run UiTask with a future that has already
 * completed, and then read back the map, the listener calls and the log.
 */
package app.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GapWorker;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkerWrapper;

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

    static GapWorker.Task task(boolean withView, boolean immediate, int velocity, int distance) {
        // Builds a GapWorker.Task with its public fields set; withView false leaves view null.
        GapWorker.Task task = new GapWorker.Task();
        task.view = withView ? new RecyclerView() : null;
        task.immediate = immediate;
        task.viewVelocity = velocity;
        task.distanceToItem = distance;
        return task;
    }

    @Test
    public void scorePointsSortByFractionAndOrderOneIsNatural() throws Exception {
        // The input holds three-number arrays out of order; the result is sorted on the first
        // number, giving 0.1, 0.3, 0.5.
        List points = GameWidgetFactory.parseScorePoints(new org.json.JSONArray("[[0.5,1,2],[0.1,3,4],[0.3,5,6]]"));
        assertEquals(0.1, (Double) ((Triple) points.get(0)).getFirst(), 0);
        assertEquals(0.3, (Double) ((Triple) points.get(1)).getFirst(), 0);
        assertEquals(0.5, (Double) ((Triple) points.get(2)).getFirst(), 0);
        List<String> names = new ArrayList<>(Arrays.asList("b", "c", "a"));
        // With the argument 1 the comparator gives natural string order.
        names.sort(new RowComparator(1));
        assertEquals(Arrays.asList("a", "b", "c"), names);
    }

    @Test
    public void prefetchTasksOrderByViewImmediacyVelocityThenDistance() {
        // Expected order, traced: any task with a view beats noView, even though noView is
        // immediate and the fastest. Among the rest, immediate comes first, then higher velocity
        // (5 before 1), then smaller distance (near at 1 before far at 9).
        GapWorker.Task noView = task(false, true, 9, 0), far = task(true, false, 5, 9), slow = task(true, false, 1, 0);
        GapWorker.Task near = task(true, false, 5, 1), immediate = task(true, true, 0, 0);
        List<GapWorker.Task> tasks = new ArrayList<>(Arrays.asList(noView, far, slow, near, immediate));
        tasks.sort(new RowComparator(2));
        assertEquals(Arrays.asList(immediate, near, far, slow, noView), tasks);
    }

    @Test
    public void finishedWorkIsLoggedRemovedAndEveryListenerTold() {
        Processor processor = new Processor();
        WorkerWrapper wrapper = new WorkerWrapper("w1");
        processor.wrappers.put("w1", wrapper);
        List<String> told = new ArrayList<>();
        // Both listeners are told in the order they were added, each with the work id and the
        // reschedule flag.
        processor.listeners.add((ExecutionListener) (id, reschedule) -> told.add("a " + id.workSpecId + " " + reschedule));
        processor.listeners.add((ExecutionListener) (id, reschedule) -> told.add("b " + id.workSpecId + " " + reschedule));
        // A future completed with false means the work ended without asking to be rescheduled.
        new UiTask(processor, CompletableFuture.completedFuture(false), wrapper, 2).run();
        assertNull(processor.current("w1"));
        assertEquals(Arrays.asList("a w1 false", "b w1 false"), told);
        assertEquals("Processor w1 executed; reschedule = false", ShadowLog.getLogsForTag("Processor").get(0).msg);
    }

    @Test
    public void failedWorkReschedulesAndANewerWrapperStays() {
        Processor processor = new Processor();
        WorkerWrapper newer = new WorkerWrapper("w1");
        processor.wrappers.put("w1", newer);
        List<Boolean> told = new ArrayList<>();
        processor.listeners.add((ExecutionListener) (id, reschedule) -> told.add(reschedule));
        CompletableFuture<Boolean> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("worker died"));
        // A different wrapper with the same id finishes, so removal must compare instances and
        // leave newer registered; the exceptional future reaches the listeners as reschedule true.
        new UiTask(processor, failed, new WorkerWrapper("w1"), 2).run();
        assertSame(newer, processor.current("w1"));
        assertEquals(Arrays.asList(true), told);
    }
}
