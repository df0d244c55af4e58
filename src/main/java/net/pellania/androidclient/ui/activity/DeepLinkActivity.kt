/*
 * Hosts the app's fragment screens in one container and forwards incoming intents, including deep
 * links, to the app interactor. On creation it injects its dependency map and applies the night
 * mode. It may also hold the splash screen until the current user's cache is initialized, passing
 * the launch intent on only after that. While resumed it lends its navigator and itself to the
 * navigation holder and share manager, and takes them back in onPause. A back press goes first to
 * the root fragment, then to the top back-stack fragment if it handles presses, and otherwise to
 * the platform.
 */
package net.pellania.androidclient.ui.activity

import android.content.BroadcastReceiver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.Navigator
import javax.inject.Inject
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.ui.fragment.root.RootFragment
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.BackPressable
import net.pellania.common.dagger.ComponentDependencies
import net.pellania.common.dagger.HasComponentDependencies
import net.pellania.common.navigation.ZenvirenNavigator
import net.pellania.common.orientation.OrientationChanger

class DeepLinkActivity : AppCompatActivity(), HasComponentDependencies {

    /**
     * Filled by injection through fillDeps and read through dependencies, which throws if read
     * before onCreate has injected it.
     */
    private lateinit var deps: Map<Class<out ComponentDependencies>, @JvmSuppressWildcards ComponentDependencies>
    private var mPrintReceiver: BroadcastReceiver? = null
    /**
     * Navigator bound to the fragment container; the navigation holder has it only between
     * onResume and onPause.
     */
    private val navigator: Navigator = ZenvirenNavigator(this, R.id.FragmentContainerView)

    override val dependencies: Map<Class<out ComponentDependencies>, ComponentDependencies> get() = deps

    /**
     * Method injection, called during appComponent().inject(this), so deps is set from that point
     * of onCreate on.
     */
    @Inject
    fun fillDeps(deps: Map<Class<out ComponentDependencies>, @JvmSuppressWildcards ComponentDependencies>) {
        this.deps = deps
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _L.d(TAG, "onCreate, savedInstanceState: %s", savedInstanceState)
        appComponent().inject(this)
        AppCompatDelegate.setDefaultNightMode(appComponent().pm().darkMode)
        val interactor = appComponent().initCacheInteractor()
        val screen = installSplashScreen()
        // The launch intent is forwarded on one of two paths, and only on a fresh start, never
        // when restoring state. If the cache must be built first, the splash screen's keep
        // condition forwards it once the interactor reports done. Otherwise it is forwarded at
        // once.
        if (interactor.currentUserNeedsToCacheInitialize()) {
            interactor.initCurrentUserCache()
            // Keep the splash screen until the user cache is initialized
            screen.setKeepOnScreenCondition {
                // Returning !done keeps the splash shown while work is pending; once done is seen,
                // the intent is forwarded and false releases the splash.
                val done = interactor.isDone()
                if (done && savedInstanceState == null) {
                    appComponent().appInteractor().update(intent)
                }
                !done
            }
        } else if (savedInstanceState == null) {
            appComponent().appInteractor().update(getIntent())
        }
        // When restoring state while the user cache still needs initializing, the activity
        // relaunches itself as a new, cleared task with no saved state and finishes this instance.
        if (savedInstanceState != null && interactor.currentUserNeedsToCacheInitialize()) {
            val intent = Intent(this, DeepLinkActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
        ResourceUtils.setContext(this)
        setContentView(R.layout.zenviren_main_screen)
        _L.d(TAG, "onCreate, adding backStackListener to %s", this)
        supportFragmentManager.addOnBackStackChangedListener(BackStackChangedListener())
        OrientationChanger(this, R.id.FragmentContainerView).start()
        // With edge-to-edge drawing, the insets listener below must pad the container itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FragmentContainerView>(R.id.FragmentContainerView)!!) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            val navigation = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // This is the keyboard height above the system bars. For example, an ime bottom of 900
            // and a bar bottom of 120 give 780. With the keyboard closed the ime bottom is 0, so
            // the negative result is clamped to 0.
            var bottom = ime.bottom - navigation.bottom
            if (bottom < 0) {
                bottom = 0
            }
            appComponent().appSettings().keyboardInfo.setKeyboardInfo(bottom, insets)
            insets
        }
        _L.d(TAG, "onCreate, incoming intent: %s, data: %s", getIntent(), getIntent()?.data)
        // A launcher start that lands on top of an existing task, rather than as its root, is
        // finished at once, and its intent is not stamped.
        if (!isTaskRoot && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == getIntent().action) {
            _L.d(TAG, "onCreate, DeepLinkActivity is not the root. Finishing DeepLinkActivity instead of launching.")
            finish()
            return
        }
        // Stamps the intent with its arrival time; onNewIntent compares such stamps to decide
        // whether a new intent replaces this one.
        getIntent()?.putExtra("KEY_ARRIVAL_TIME", System.currentTimeMillis())
    }

    override fun onStart() {
        super.onStart()
        _L.d(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        _L.d(TAG, "onResume")
        appComponent().shareManager().setActivity(this)
        appComponent().navHolder().setNavigator(navigator)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        _L.d(TAG, "onNewIntent, intent: %s", intent)
        // Every new intent reaches the interactor, even one that does not become the activity's
        // current intent.
        appComponent().appInteractor().update(intent)
        intent.putExtra("KEY_ARRIVAL_TIME", System.currentTimeMillis())
        // The new intent replaces the current one only when its stamp, read by
        // DeepLinkUtils.getArrivalTime, is later than the current one's.
        if (DeepLinkUtils.getArrivalTime(intent) > DeepLinkUtils.getArrivalTime(getIntent())) {
            _L.d(TAG, "onNewIntent, intent received: %s ", intent)
            setIntent(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        _L.d(TAG, "onSaveInstanceState")
    }

    override fun onPause() {
        // Undoes what onResume attached, before super.onPause runs.
        appComponent().navHolder().removeNavigator()
        appComponent().shareManager().detachActivity()
        _L.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        _L.d(TAG, "onStop")
        // Playback stops when the activity leaves the foreground, but not on a rotation or other
        // configuration change, where a new instance takes over.
        if (!isChangingConfigurations) {
            appComponent().audioPlayer().stop()
        }
        // The leave time is recorded on every stop, configuration changes included.
        appComponent().pm().lastActivityTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        _L.d(TAG, "onDestroy")
        appComponent().broadcaster().unregisterReceiver(mPrintReceiver)
    }

    override fun onBackPressed() {
        _L.fd(TAG, "onBackPressed, start")
        val fm = supportFragmentManager

        // The root fragment gets the first chance; if onPreBackPressed returns true, the press is
        // consumed and nothing else runs.
        if (fm.findFragmentByTag(RootFragment.generateTagStatic()) is RootFragment) {
            val currentFragment = fm.findFragmentByTag(RootFragment.generateTagStatic())
            val preBackPressed = (currentFragment as RootFragment).onPreBackPressed()
            if (preBackPressed) {
                return
            }
        }

        val entryCount = fm.backStackEntryCount

        // The top entry's name serves as the fragment tag. A BackPressable fragment that does not
        // consume the press causes a pop, except that on a tablet the last entry stays and the
        // task moves to the back instead.
        if (entryCount > 0) {
            val tag = fm.getBackStackEntryAt(entryCount - 1).name
            val fragment = fm.findFragmentByTag(tag)
            if (fragment is BackPressable) {
                if (!fragment.onBackPressed()) {
                    _L.fd(TAG, "onBackPressed, popBackStack, BackStack: \n %s, %s", fm.backStackEntryCount, FragmentUtils.getBackStackString(fm))
                    if (entryCount == 1 && ResourceUtils.isTablet()) {
                        moveTaskToBack(false)
                    } else {
                        fm.popBackStack()
                    }
                }
            } else {
                _L.fd(TAG, "onBackPressed, super.onBackPressed")
                super.onBackPressed()
            }
        } else {
            // With an empty back stack, the root fragment may consume the press; otherwise the
            // platform default handles it.
            val fragment = fm.findFragmentByTag(RootFragment.generateTagStatic())
            if (fragment is RootFragment) {
                if (!fragment.onBackPressed()) {
                    _L.fd(TAG, "onBackPressed, super.onBackPressed")
                    super.onBackPressed()
                }
            } else {
                _L.fd(TAG, "onBackPressed, super.onBackPressed")
                super.onBackPressed()
            }
        }
    }

    /**
     * Wraps the URI in an ACTION_VIEW intent so it takes the same interactor path as external deep
     * links.
     */
    fun handleKbLink(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        appComponent().appInteractor().update(intent)
    }

    /**
     * Relays every back-stack change through the app broadcaster; it is registered once in
     * onCreate.
     */
    private inner class BackStackChangedListener : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            appComponent().broadcaster().sendBackStackChanged()
        }
    }

    companion object {
        private const val TAG = "DeepLinkActivity"
    }
}
