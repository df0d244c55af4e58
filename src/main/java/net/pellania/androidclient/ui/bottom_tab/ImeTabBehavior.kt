package net.pellania.androidclient.ui.bottom_tab

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.settings.KeyboardInfo
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Consumer

private const val TAG = "ImeTabBehavior"

/**
 * Объект отвечает за возможность иметь на экране вместо клавиатуры вкладку.
 *
 * Следующие действия инициируют появление вкладки:
 * - нажатие на кнопку вкладки - вкладка заменяет клавиатуру (даже если та не была видна)
 * - закрытие вкладки кнопкой назад - это скрывает вкладку и оставляет место. В таком случае пользователь
 * должен открыть клавиатуру при помощи нажатия на поле ввода.
 *
 *                      TabIcon
 *     Nothing    -> Tab [+]
 *     Keyboard   -> Tab [+] / Nothing [-]
 *     Tab [+]    -> Nothing [-]
 *     Tab [+]    -> Tab [+]
 */
class ImeTabBehavior @JvmOverloads constructor(
    private val rootView: ViewGroup,
    private val fragment: Fragment,
    private val keyboardInfo: KeyboardInfo,
    private val contentView: View = rootView.findViewById(R.id.bottomTabContent) as View,
    private val tabView: FrameLayout = rootView.findViewById(R.id.bottomTab) as FrameLayout
) {
    private enum class State {
        NOTHING, KEYBOARD, FLOATING_KEYBOARD, TAB
    }

    private var currentState: State = State.NOTHING
    private var currentTabListener: Consumer<Int>? = null
    private var heightListener: Consumer<Int>? = null
    var currentTabId: Int = 0
        private set

    init {
        applyState(currentState)
    }

    fun openTab(tabId: Int) {
        _L.d(TAG, "openTab: $currentState")

        currentTabId = tabId
        currentTabListener?.accept(tabId)
        currentState = State.TAB
        applyState(currentState)
    }

    fun closeTab(): Boolean {
        _L.d(TAG, "closeTab, currentState: $currentState")
        return if (currentState == State.TAB) {
            /**
             * Если пользователь только что закрыл вкладку, восстанавливаем высоту до высоты клавиатуры,
             * но клавиатура появится только при нажатии на поле ввода.
             */
            val focusedView = rootView.findFocus()
            // With a focused field the state stays TAB until the IME inset callback reports the
            // keyboard; only without focus does the tab close at once.
            focusedView?.run { ViewUtils.showKeyboard(this) }
                ?: run {
                    currentState = State.NOTHING
                    currentTabId = 0
                    currentTabListener?.accept(0)
                    applyState(currentState)
                }

            true
        } else false
    }

    fun onImeInsertChanged(imeIsVisible: Boolean, height: Int) {
        if (imeIsVisible) {
            // A visible IME with zero height is taken as a floating keyboard, which needs no
            // bottom padding.
            currentState = if (height != 0) State.KEYBOARD else State.FLOATING_KEYBOARD
            currentTabId = 0
            currentTabListener?.accept(0)
        }

        // Hiding the IME leaves TAB untouched, so the keyboard closing under an open tab keeps the
        // tab.
        if (!imeIsVisible && (currentState == State.KEYBOARD || currentState == State.FLOATING_KEYBOARD)) {
            currentState = State.NOTHING
        }
        applyState(currentState)
    }

    fun setOnTabChangedListener(listener: Consumer<Int>?) {
        this.currentTabListener = listener
    }

    fun setOnHeightChangeListener(heightListener: Consumer<Int>) {
        this.heightListener = heightListener
    }

    private fun setContentBottomPadding(padding: Int) {
        contentView.setPadding(
            contentView.paddingLeft,
            contentView.paddingTop,
            contentView.paddingRight,
            padding
        )
    }

    private fun applyState(state: State) {
        // The tab is always sized to the default keyboard height, whatever the current keyboard
        // height is.
        setTabHeight(keyboardInfo.defaultKeyboardHeight)

        if (state == State.TAB) {
            ViewUtils.hideKeyboard(fragment)
        }

        val newBottomPadding: Int = when (state) {
            // NOTHING keeps the last keyboard height as padding, so the space stays reserved after
            // the tab or keyboard hides.
            State.KEYBOARD, State.NOTHING -> keyboardInfo.lastKeyboardHeight
            State.FLOATING_KEYBOARD -> 0
            else -> keyboardInfo.defaultKeyboardHeight
        }

        val previousBottomPadding: Int = contentView.paddingBottom
        // Positive when the padding shrinks, e.g. 800 previous and 0 new gives 800, reported to
        // the listener as -800.
        val heightChanged = previousBottomPadding - newBottomPadding
        setContentBottomPadding(newBottomPadding)

        // Outside TAB and KEYBOARD the tab is shifted down by its own height, hidden but still
        // laid out.
        tabView.translationY =
            if (state == State.TAB || state == State.KEYBOARD) 0f else keyboardInfo.defaultKeyboardHeight.toFloat() // не даем табке прыгнуть при смене высоты панельки с 0 и прочим
        for (i in 0 until tabView.childCount) {
            val child = tabView.getChildAt(i)
            // Child ids are matched against currentTabId; with id 0 no child is shown.
            child.visibility = if (child.id == currentTabId) View.VISIBLE else View.GONE
        }

        if (heightChanged != 0) {
            heightListener?.accept(-heightChanged)
        }
    }

    private fun setTabHeight(height: Int) {
        // Skips requestLayout when the measured height already matches, avoiding a layout pass on
        // every state change.
        if (tabView.height == height) {
            return
        }
        tabView.layoutParams.height = height
        tabView.requestLayout()
    }
}
