package net.pellania.androidclient.knowledge_base.domain.path;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Dispatchers;
import net.pellania.whitetea.bind.Binder;
import net.pellania.whitetea.core.Command;
import net.pellania.whitetea.core.DefaultExecutor;
import net.pellania.whitetea.core.DefaultStoreFactory;
import net.pellania.whitetea.core.EffectHandler;
import net.pellania.whitetea.core.Store;
import net.pellania.whitetea.core.ViewRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The knowledge base's path feature driven through whitetea: DefaultStoreFactory and
 * DefaultExecutor run its FeatureLogic, and a Binder plays the view. A message goes through the
 * logic to a new state that the view renders; a click makes an effect that reaches the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class KbPathStoreTest {

    @Test
    public void messagesGoThroughTheLogicToTheStateAndTheEffectsReachTheView() {
        List<Throwable> failures = new ArrayList<>();
        Store<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect> store = pathStore(Dispatchers.getUnconfined(), Dispatchers.getUnconfined(), failures);

        List<KbPathFeature.State> rendered = new ArrayList<>();
        List<KbPathFeature.Effect> handled = new ArrayList<>();
        Binder binder = new Binder(Dispatchers.getUnconfined());
        binder.bindTo(store.states(), (ViewRenderer<KbPathFeature.State>) rendered::add);
        binder.bindTo(store.effects(), (EffectHandler<KbPathFeature.Effect>) handled::add);
        binder.start();

        // A click before the path is loaded changes nothing.
        store.dispatch(new KbPathFeature.Message.EntityInPathClick("t1"));
        assertEquals(Collections.emptyList(), handled);

        KbPathFeature.State loaded = new KbPathFeature.State.Loaded("t1", Collections.emptyList());
        store.dispatch(new KbPathFeature.Message.PathLoaded("t1", Collections.emptyList()));
        assertEquals(loaded, store.states().getValue());
        assertEquals(Arrays.asList(KbPathFeature.State.Loading.INSTANCE, loaded), rendered);

        // Another entity opens its topic; the entity shown closes the path.
        store.dispatch(new KbPathFeature.Message.EntityInPathClick("t0"));
        store.dispatch(new KbPathFeature.Message.EntityInPathClick("t1"));
        assertEquals(2, handled.size());
        assertEquals("t0", ((KbPathFeature.Effect.OpenTopicFromPath) handled.get(0)).getTopicId());
        assertEquals(KbPathFeature.Effect.Close.INSTANCE, handled.get(1));

        // Stopped, the view gets nothing more.
        binder.stop();
        store.dispatch(KbPathFeature.Message.CloseClick.INSTANCE);
        assertEquals(2, handled.size());

        store.cancel();
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void aClickRightAfterThePathLoadedSeesTheLoadedPath() {
        // As the program runs a store (LoggingExecutorFactory): messages and rendering on the main
        // thread. Both messages come before the main thread runs either.
        List<Throwable> failures = new ArrayList<>();
        Store<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect> store = pathStore(Dispatchers.getMain(), Dispatchers.getIO(), failures);
        List<KbPathFeature.Effect> handled = new ArrayList<>();
        Binder binder = new Binder(Dispatchers.getMain());
        binder.bindTo(store.effects(), (EffectHandler<KbPathFeature.Effect>) handled::add);
        binder.start();
        shadowOf(Looper.getMainLooper()).idle();

        store.dispatch(new KbPathFeature.Message.PathLoaded("t1", Collections.emptyList()));
        store.dispatch(new KbPathFeature.Message.EntityInPathClick("t0"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handled.size());
        assertEquals("t0", ((KbPathFeature.Effect.OpenTopicFromPath) handled.get(0)).getTopicId());
        store.cancel();
        assertEquals(Collections.emptyList(), failures);
    }

    /** The path feature's store, with messages and rendering on one context and commands on another. */
    private static Store<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect> pathStore(
            CoroutineContext main, CoroutineContext commands, List<Throwable> failures) {
        List<Command<KbPathFeature.Dependencies, ? extends KbPathFeature.Message>> noCommands = Collections.emptyList();
        return new DefaultStoreFactory().create(
            "KbPathFeature",
            true,
            KbPathFeature.State.Loading.INSTANCE,
            noCommands,
            () -> new DefaultExecutor<KbPathFeature.State, KbPathFeature.Message, KbPathFeature.Effect, KbPathFeature.Dependencies>(
                new KbPathFeature.Dependencies(1),
                main,
                main,
                commands,
                CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, error) -> {
                    failures.add(error);
                    return Unit.INSTANCE;
                })),
            new FeatureLogic(),
            null);
    }
}
