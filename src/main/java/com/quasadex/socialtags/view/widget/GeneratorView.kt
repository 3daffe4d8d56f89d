/*
 * Lets the user build a set of tag topics as chips and start a generation from them. Topics come
 * from typing (a trailing space submits a word), from the autocomplete drop-down, from a section
 * row, or from a TagResult passed through the view model. Typed, drop-down and chip-driven topics
 * go through accept, which normalizes the name, asks the shared request store to select or
 * deselect it under the view model's count limit, adds or removes the matching chip and posts the
 * topic on EventBus. The store's selected names become the queries used by onGenerate.
 * setLifecycleOwner must be called before LiveData updates reach the chips and the label.
 */
package com.quasadex.socialtags.view.widget

import android.animation.Animator
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.flexbox.FlexboxLayout
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.fenlavo.view.widget.shaper.CheckedIconButton
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Section
import com.quasadex.socialtags.view.activity.MainActivity
import com.quasadex.socialtags.view.adapter.SectionSearchAdapter
import ui.AnimatorCallbacks
import ui.Colors
import ui.UiHelpers
import ui.ViewUtils
import util.ActivityUtil
import util.ListUtils
import util.SimpleTextWatcher
import util.StringUtils
import app.display.TopicSelection
import app.loader.RequestLoader
import app.model2.TagItem
import app.model2.TagResult
import app.social.SocialTagsApp
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import ui.sections.SectionAdapter
import java.util.Locale

class GeneratorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : QueryView(context, attrs, defStyleAttr)
        , TagItem.TopicCheckListener, AdapterView.OnItemClickListener {

    @BindView(R.id.generator_edit_text)
    lateinit var editText: AppCompatAutoCompleteTextView
    @BindView(R.id.generate_button)
    lateinit var generateButton: CheckedIconButton
    @BindView(R.id.clear_button)
    lateinit var clearButton: CheckedIconButton
    @BindView(R.id.generator_label)
    lateinit var generatorLabel: TextView
    @BindView(R.id.divider)
    lateinit var divider: View
    @BindView(R.id.divider2)
    lateinit var divider2: View
    @BindView(R.id.flexbox_layout)
    lateinit var flexBoxLayout: FlexboxLayout
    @BindView(R.id.range_view)
    lateinit var rangeView: RangeView
    @BindView(R.id.generator_layout)
    lateinit var generatorLayout: ViewGroup

    @BindView(R.id.sections_recycle_view)
    lateinit var sectionsRecyclerView: RecyclerView

    private val adapter = SectionAdapter(this)
    private val autocompleteAdapter = SectionSearchAdapter()
    private val viewModel = GeneratorViewViewModel()

    init {
        RelativeLayout.inflate(context, R.layout.view_tags_generator, this)
        // Binding must follow inflation so the @BindView fields exist, because every setup step
        // below reads them.
        ButterKnife.bind(this)

        setupEditText()
        setupRange()

        /* setups border color */
        run {
            // The colour of both dividers follows the session's dark theme flag, which is read
            // once at construction.
            val isNightMode = ServiceLocator
                    .get(SocialTagsApp::class.java)
                    .session
                    .darkTheme

            val borderColor = Colors.getColor(if (isNightMode) {
                R.color.border_gray_night
            } else {
                R.color.border_gray
            })

            divider.setBackgroundColor(borderColor)
            divider2.setBackgroundColor(borderColor)
        }

        clearButton.isChecked = false
        generateButton.isChecked = true

        sectionsRecyclerView.layoutManager = LinearLayoutManager(context)
        sectionsRecyclerView.adapter = adapter

        setupLayoutTransitions()
    }

    /**
     * Looked up through ServiceLocator on every access, and consulted with the current limit
     * whenever a topic is selected.
     */
    private val topicsPool: TopicSelection
        get() = ServiceLocator.get(SocialTagsApp::class.java).requestStore

    private fun addChip(topicName: String) {
        /* creates new layout view */
        val view = LayoutInflater.from(context).inflate(R.layout.view_chipsa, null)
        // The inflated root must be a ChipsaView. Inserting at childCount - 1 keeps the flexbox's
        // last child at the end, so chips line up before it in the order they were added.
        view as ChipsaView

        //setup created view
        view.isChecked = false
        view.setButtonText(topicName)

        // add into text chips
        flexBoxLayout.addView(view, flexBoxLayout.childCount - 1)

        // Toggling a chip deselects its topic once the check transition finishes, whatever the new
        // checked state is.
        view.setOnCheckedChangeListener(object : CheckedContainer.EmptyCheckedChangeListener() {

            override fun onTransitionEnd(containerCheckBox: CheckedContainer, isChecked: Boolean) {
                submitTopic(topicName, false)
            }

        })
    }

    private fun submitTopic(text: String, checked: Boolean) {
        /* fetch typed topic */
        val topicItem = TagItem(text)
        accept(topicItem, checked)
    }

    private fun setupEditText() {

        editText.addTextChangedListener(object : SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // Strips the listed punctuation and symbol characters. For example, "#food, "
                // becomes "food ", which then submits "food".
                val cleared = text.replace("[-\\[\\]^/,'*:.!><~@#\$%+=?|\"\\\\()]+".toRegex(), "")

                if (cleared.isEmpty()) {
                    return
                }

                // A trailing space ends a word. Clearing the text afterwards runs this watcher
                // again with an empty string, and the isEmpty check returns early.
                if (cleared.last() == ' ') {

                    val typedText = cleared.trim()
                    if (typedText.isEmpty()) {
                        return
                    }

                    submitTopic(typedText, true)
                    editText.setText(null)
                }
            }
        })

        editText.setOnKeyListener({ v, keyCode, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {

                // Backspace on an empty field deselects the child just before the last one, which
                // is the newest chip. The listener returns false, so the key is still handled as
                // usual.
                if (editText.length() == 0) { // pressed remove button when no more characters exists
                    if (flexBoxLayout.childCount > 1) {
                        val lastView = flexBoxLayout.getChildAt(flexBoxLayout.childCount - 2)
                        val text = (lastView as ChipsaView).textView.text.toString()

                        accept(TagItem(text), false)
                    }
                }
            }
            false
        })

        focusEditText()

        editText.setAdapter(autocompleteAdapter)
        editText.onItemClickListener = this
        // The drop-down is anchored to the flexbox, so suggestions line up with the whole chip
        // area rather than only the text field.
        editText.setDropDownAnchor(R.id.flexbox_layout)
    }

    private fun setupRange() {
        val min = RequestLoader.localStoreAsLocal.minRange
        val max = RequestLoader.localStoreAsLocal.maxRange

        rangeView.setChangeListener(this)
        // The range runs from the local store's min to its max and starts at max, with this view
        // registered as its change listener.
        rangeView.setRange(min.toFloat(), max.toFloat(), max)
    }

    private fun setLabelCount(count: Int) {
        generatorLabel.text = StringUtils.getString(R.string.label_enter_words, count)
    }

    private fun removeChips() {
        // Walks backwards so that removing a child does not shift indices still to be visited.
        // Only ChipsaView children are removed, and any other children stay.
        for (i in flexBoxLayout.childCount downTo 0) {
            val child = flexBoxLayout.getChildAt(i)
            if (child is ChipsaView) {
                flexBoxLayout.removeView(child)
            }
        }
    }

    private fun removeChip(topicName: String) {
        // Removes only the first chip whose text matches, ignoring case. The loop stops right
        // after the removal, so the shifted indices are not visited.
        for (i in 0..flexBoxLayout.childCount - 1) {

            val childAt = flexBoxLayout.getChildAt(i)

            if (childAt is ChipsaView) {
                val text = childAt.textView.text.toString()
                if (text.equals(topicName, ignoreCase = true)) {
                    flexBoxLayout.removeView(childAt)
                    break
                }
            }
        }
    }

    private fun setupLayoutTransitions() {
        // Transitions are installed only on API 16 and above. Each one enables CHANGING animations
        // so that resizing siblings animate too.
        val append = Build.VERSION.SDK_INT >= 16
        if (append) {
            val layoutTransition = LayoutTransition()
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0)
            setLayoutTransition(layoutTransition)

            val flexBoxTransition = LayoutTransition()
            flexBoxTransition.enableTransitionType(LayoutTransition.CHANGING)
            flexBoxTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
            flexBoxTransition.addTransitionListener(object : LayoutTransition.TransitionListener {

                override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {

                }

                // After any flexbox transition, such as adding or removing a chip, focus returns
                // to the edit text.
                override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                    focusEditText()
                }
            })

            flexBoxLayout.layoutTransition = flexBoxTransition

            val generatorTransition = LayoutTransition()
            generatorTransition.enableTransitionType(LayoutTransition.CHANGING)
            generatorTransition.setStartDelay(LayoutTransition.CHANGING, 0)

            generatorLayout.layoutTransition = generatorTransition
        }
    }

    private fun applyTopic(topic: TagItem, checked: Boolean): Boolean {

        val selected: Boolean

        if (checked) {
            // Normalizes the name before selecting, so "Road Trip" becomes "roadtrip". The topic
            // object itself is renamed, so the item posted to EventBus carries the normalized
            // name.
            val s = topic.name.replace("\\s".toRegex(), "")
            topic.name = s.toLowerCase(Locale.ROOT)
            // The limit is the view model's count, which is 6 until a fetch replaces it with 8 or
            // 6.
            val maxCount = viewModel.countLiveData.value!!
            selected = topicsPool.select(topic, maxCount)

            if (selected) {
                addChip(topic.name)
            } else {
                // When the store refuses the topic, the label animates. Once that animation ends,
                // updateMainState(true, 4) is called if the host activity is a MainActivity.
                ViewUtils.animate(generatorLabel).addListener(object : AnimatorCallbacks() {
                    override fun onAnimationEnd(animation: Animator) {
                        val activity = ActivityUtil.getActivity(this@GeneratorView)
                        if (activity is MainActivity) {
                            activity.updateMainState(true, 4)
                        }
                    }
                })
            }

        } else {

            // The chip is removed only when deselect returns true; otherwise the label animates.
            selected = topicsPool.deselect(topic)

            if (selected) {
                removeChip(topic.name)
            } else {
                ViewUtils.animate(generatorLabel)
            }
        }

        return selected
    }

    override fun accept(topic: TagItem, checked: Boolean): Boolean {
        val selected = applyTopic(topic, checked)
        // The topic is posted whether or not the store accepted it. The return value tells callers
        // the outcome.
        EventBus.getDefault().post(topic)
        return selected
    }

    /**
     * Queries come straight from the store, not from the chip views.
     */
    override fun getQueries(): List<String>
        = topicsPool.selectedTopicNames

    @OnClick(R.id.clear_button)
    protected fun onClear() {
        removeChips()
        adapter.notifyDataSetChanged()
        queryListener?.onExpand()
        editText.setText(null)
    }

    @SuppressLint("WrongConstant")
    @OnClick(R.id.generate_button)
    override fun onGenerate() {
        // With no selected queries, only the label animates and no search starts.
        if (ListUtils.isEmpty(queries)) {

            ViewUtils.animate(generatorLabel)

        } else {

            startSearch()
            UiHelpers.hideKeyboard(editText)

            // The analytics target is one of two labels, chosen by whether the section adapter
            // currently has sections.
            val target = if (adapter.hasSections()) {
                "sctn"
            } else {
                "gnrtr"
            }

            /* Track Analytics */
            ServiceLocator.get(SocialTagsApp::class.java)
                    .billingManager
                    .logType("GNRTRVW", target)
        }
    }

    /**
     * Fetches drop down item actual text and submits
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        val text = autocompleteAdapter.getItem(position)
        // Empty drop-down entries are ignored. Otherwise the text is submitted as a checked topic
        // and the editor is cleared.
        if (text.isEmpty()) {
            return
        }

        submitTopic(text, true)
        editText.setText(null)
    }

    override fun setTagsResult(result: TagResult?) {
        // Suggestions are filtered and selected in the store off the main thread. The accepted
        // names come back through topicsLiveData and become new chips.
        viewModel.fetchTopics(result)
    }

    fun refresh() {
        viewModel.refreshCount()
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Each emitted list adds one chip per name. The count observer keeps the label in step
        // with the limit, and refresh then fetches the current limit.
        viewModel.topicsLiveData.observe(owner, Observer { topicNames ->
            topicNames.forEach { addChip(it) }
        })
        viewModel.countLiveData.observe(owner, Observer { setLabelCount(it) })
        refresh()
    }

    fun setSections(sections: List<Section>?) {
        if (sections == null) {
            return
        }

        // An empty list hides the section list and its divider but is still passed to the adapter,
        // while null leaves everything unchanged.
        val shouldShow = sections.isNotEmpty()

        UiHelpers.setVisible(sectionsRecyclerView, shouldShow)
        UiHelpers.setVisible(divider2, shouldShow)

        adapter.setSections(sections)

        focusEditText()
    }

    /**
     * Makes the EditText focusable and requests focus
     */
    fun focusEditText() {
        // Focusability is set before requestFocus, because requestFocus does nothing on a view
        // that is not focusable.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }
}
