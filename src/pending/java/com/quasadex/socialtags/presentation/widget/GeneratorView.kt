/*
 * Lets the user build a set of topic keywords, shown as chips, and then run a search. A topic is
 * submitted when typed text ends in a space, when an autocomplete item is picked, or when a chip
 * is unchecked. Each submission goes through onTopicChanged and applyTopic, which update the
 * shared topicsPool first and change the chip row only when the pool accepts the change. Chips sit
 * in flexboxLayout before its last child, and the backspace handler relies on that layout.
 * setLifecycleOwner connects the view model, whose count LiveData must hold a value before any
 * topic is added.
 */
package com.quasadex.socialtags.presentation.widget

import adapter.SectionAdapter
import android.animation.Animator
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.quasadex.socialtags.R
import config.AppConfig
import container.AppContainer
import databinding.GeneratorBinding
import entity.Section
import java.util.Locale
import locator.ServiceLocator
import model.SectionFilter
import model.Topic
import pool.TopicsPool
import tools.AutocompleteAdapter
import ui.AnimationEndListener
import ui.TooltipHelper
import ui.ViewUtils
import util.CollectionUtils
import util.TextWatcherAdapter
import zg.c_2

class GeneratorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SearchWidgetBase(context, attrs, defStyleAttr), Topic.TopicListener, AdapterView.OnItemClickListener {

    /**
     * Fetched from the service locator on every access rather than cached in a field.
     */
    private val topicsPool: TopicsPool
        get() = ServiceLocator.get(AppContainer::class.java).topicsPool()

    private val settings: AppContainer = ServiceLocator.get(AppContainer::class.java)

    private val adapter = SectionAdapter(this)
    private val autocompleteAdapter = AutocompleteAdapter()

    private val viewModel = GeneratorViewViewModel()

    /**
     * The search check reads this live list of pool names, so an empty pool blocks a search.
     */
    override val queries: List<String>
        get() = topicsPool.names()

    val generatorLayout: FrameLayout
        get() = binding.generatorLayout

    /**
     * Declared before the init block, which uses it; Kotlin runs property initializers and init
     * blocks in textual order.
     */
    private val binding =
        GeneratorBinding.inflate(LayoutInflater.from(context), this)

    init {
        setupAutocomplete()
        setupRangeSlider()

        // The divider color follows the theme's night-mode flag.
        val colorRes = if (ServiceLocator.get(AppContainer::class.java).theme().isNightMode) R.color.border_gray_night else R.color.border_gray
        val dividerColor = settings.resourceProvider().resources().getColor(colorRes)

        binding.divider.setBackgroundColor(dividerColor)
        binding.clearButton.setChecked(false)
        binding.generateButton.setChecked(true)

        val layoutManager = LinearLayoutManager(getContext())
        binding.sectionsRecyclerView.layoutManager = layoutManager
        binding.sectionsRecyclerView.adapter = adapter

        setupTransitions()

        // Handle actions
        binding.generateButton.setOnClickListener { search() }
        binding.clearButton.setOnClickListener { clearAll() }
    }

    private fun addChip(name: String) {
        // post defers creating the chip until the current call has returned, so the chip appears
        // slightly after the pool has changed.
        post { createChip(name) }
    }

    private fun createChip(topicName: String) {
        val chip = LayoutInflater.from(context)
            .inflate(R.layout.view_chipsa, null) as ChipsaView

        chip.setChecked(false)
        chip.setChipText(topicName)
        // Insert the chip before the last child of the container
        val container = binding.flexboxLayout
        // The chip is inserted just before the container's last child. With no chips yet
        // (childCount 1) it lands at index 0; with chips A and B present (childCount 3) it lands
        // at index 2, after B.
        container.addView(chip, container.childCount - 1)
        // A check change on the chip removes its topic
        chip.setOnCheckedChangeListener(object : CheckedContainer.SimpleOnCheckedChangeListener() {
            override fun onCheckedChanged(containerCheckBox: CheckedContainer, checked: Boolean) {
                // Any check change, on or off, removes the chip's topic through onTopicChanged, so
                // the pool and the chip row stay in step.
                submitTopic(topicName, false)
            }
        })
    }

    private fun submitTopic(name: String, isAdd: Boolean) {
        val topic = Topic(name)
        onTopicChanged(topic, isAdd)
    }

    private fun setupAutocomplete() {
        binding.keywordsInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // Strip punctuation; a trailing space submits the typed topic
                val cleansed = Regex("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()]+").replace(text, "")
                if (cleansed.isEmpty()) return
                val finalCharacter = cleansed.last()
                if (finalCharacter == ' ') {
                    val submissionText = cleansed.trim().toString()
                    // Input made only of spaces is not submitted and is left in the field.
                    if (submissionText.isEmpty()) return
                    submitTopic(submissionText, true)
                    // Clearing the field fires afterTextChanged again with empty text, which
                    // returns at the isEmpty check.
                    binding.keywordsInput.setText(null)
                }
            }
        })
        binding.keywordsInput.setOnKeyListener { _, _, event ->
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                    // Backspace in an empty field removes the newest chip. childCount must exceed
                    // 1 because the last child is not a chip, and index childCount - 2 is the chip
                    // just before it.
                    if (binding.keywordsInput.length() == 0 && binding.flexboxLayout.childCount > 1) {
                        val childCount = binding.flexboxLayout.childCount
                        // Get the SECOND-TO-LAST index chip from the container
                        val chip = binding.flexboxLayout.getChildAt(childCount - 2) as ChipsaView
                        val topicName = chip.textView.text.toString()
                        onTopicChanged(Topic(topicName), false)
                    }
                }
            }
            // Returning false lets the key event reach the default handling, so backspace still
            // edits the text normally.
            return@setOnKeyListener false
        }
        requestInputFocus()
        binding.keywordsInput.setAdapter(autocompleteAdapter)
        binding.keywordsInput.setOnItemClickListener(this)
        binding.keywordsInput.setDropDownAnchor(R.id.flexbox_layout)
        binding.keywordsInput.setDropDownBackgroundDrawable(ColorDrawable(settings.theme().dropDownColor))
    }

    private fun removeAllChips() {
        // The loop starts at childCount, one past the end; getChildAt returns null there, which
        // fails the type check. Walking backwards keeps the remaining indices valid after each
        // removal.
        for (i in binding.flexboxLayout.childCount downTo 0) {
            val view = binding.flexboxLayout.getChildAt(i)
            if (view is ChipsaView) {
                binding.flexboxLayout.removeView(view)
            }
        }
    }

    private fun removeChip(name: String) {
        val size = binding.flexboxLayout.childCount
        for (i in 0 until size) {
            val view = binding.flexboxLayout.getChildAt(i)
            if (view is ChipsaView) {
                val topic = view.textView.text.toString()
                // Matching ignores case and stops at the first match, so only one chip is removed
                // even if several share the name.
                if (topic.equals(name, true)) {
                    binding.flexboxLayout.removeView(view)
                    break
                }
            }
        }
    }

    private fun setupTransitions() {
        var transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setStartDelay(LayoutTransition.CHANGING, 0)
        this.layoutTransition = transition

        transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
        // After each chip-row animation ends, focus returns to the keyword input.
        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(container: LayoutTransition?, group: ViewGroup?, view: View?, type: Int) {

            }

            override fun endTransition(container: LayoutTransition?, group: ViewGroup?, view: View?, type: Int) {
                requestInputFocus()
            }
        })
        binding.flexboxLayout.layoutTransition = transition

        transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setStartDelay(LayoutTransition.CHANGING, 0)
        binding.generatorLayout.layoutTransition = transition
    }

    /**
     * @param topic The topic to be applied
     * @param isAdd True to add to the pool of topics, false to remove
     * @return True if topic was applied to the pool
     */
    private fun applyTopic(topic: Topic, isAdd: Boolean): Boolean {
        val success: Boolean
        if (isAdd) {
            // Whitespace is removed and the name is lowercased before it reaches the pool or the
            // chip, so " Sun Set" becomes "sunset". Removal does not normalize the name, and
            // removeChip compares ignoring case.
            val topicName = topic.name.replace("\\s".toRegex(), "").lowercase(Locale.ROOT)
            topic.name = topicName
            // Check current keyword count before adding new keyword to pool
            val currentCount = viewModel.getCount().value!!
            success = topicsPool.add(topic, currentCount)
            if (success) {
                addChip(topic.name)
            } else {
                // On rejection, the label is animated first and the alert is shown on
                // searchListener, if one is set, only after that animation ends.
                TooltipHelper.animate(binding.keywordsLabel)
                    .addListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            searchListener?.showAlert(true, 4)
                        }
                    })
            }
        } else {
            success = topicsPool.remove(topic)
            if (success) {
                removeChip(topic.name)
            } else {
                TooltipHelper.animate(binding.keywordsLabel)
            }
        }
        return success
    }

    private fun setupRangeSlider() {
        val globalPool = AppConfig
        val initialMinimum = globalPool.limits().minKeywords()
        val maximum = globalPool.limits().maxKeywords()
        // Bind the range slider and set its values
        binding.rangeSlider.setChangeListener(this)
        // The slider's first value is the configured minimum; the other two are both the
        // configured maximum.
        binding.rangeSlider.setValues(initialMinimum, maximum, maximum)
    }

    private fun showKeywordCount(count: Int) {
        // The label text is the keywords string formatted with the count from the view model.
        val tooltip = settings.resourceProvider().resources().getString(R.string.label_keywords_enter, count)
        binding.keywordsLabel.text = tooltip
    }

    fun requestInputFocus() {
        binding.keywordsInput.isFocusable = true
        binding.keywordsInput.isFocusableInTouchMode = true
        binding.keywordsInput.requestFocus()
    }

    override fun onTopicChanged(topic: Topic, isAdd: Boolean): Boolean {
        val success = applyTopic(topic, isAdd)
        // The topic is forwarded after applyTopic whether or not it was accepted; the value
        // returned is still applyTopic's result.
        c_2.c().l(topic)
        return success
    }

    protected fun clearAll() {
        // Chips are removed directly, without going through onTopicChanged, before listeners are
        // told about the clear.
        removeAllChips()
        adapter.notifyDataSetChanged()
        queryListener?.onCleared()
        binding.keywordsInput.setText(null)
    }

    fun reset() {
        viewModel.refreshData()
    }

    @SuppressLint("WrongConstant")
    override fun search() {
        // With no topics, the label is animated and the keyboard stays open. Otherwise the event
        // is logged with "sctn" if a section is selected and "gnrtr" if not.
        if (CollectionUtils.isEmpty(queries)) {
            TooltipHelper.animate(binding.keywordsLabel)
        } else {
            this.hideKeyboard()
            ViewUtils.hideSoftInput(binding.keywordsInput)

            val distribution = if (adapter.hasSelection()) "sctn" else "gnrtr"
            ServiceLocator.get(AppContainer::class.java).analytics().logEvent(
                "GNRTRVW", distribution
            )
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val result = autocompleteAdapter.getItem(position)
        // An empty autocomplete entry is ignored and the typed text is kept.
        if (result.isEmpty()) {
            return
        }
        submitTopic(result, true)
        binding.keywordsInput.setText(null)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Make ViewModel lifecycle aware
        owner.lifecycle.addObserver(viewModel)

        // Observe the topic names and add a chip for each
        viewModel.getTags().observe(owner) { topics ->
            for (topic in topics) {
                addChip(topic)
            }
        }

        // Observe the keyword count
        viewModel.getCount().observe(owner) { count ->
            showKeywordCount(count)
        }
    }

    override fun setQueryListener(listener: SearchWidgetBase.QueryListener?) {
        queryListener = listener
        // The same listener is also handed to the autocomplete adapter, so both receive query
        // events.
        autocompleteAdapter.setQueryListener(listener)
    }

    fun setSections(sections: List<Section>?) {
        // A null list is ignored. An empty list hides the recycler view but is still passed to the
        // adapter.
        if (sections == null) {
            return
        }
        ViewUtils.setVisible(binding.sectionsRecyclerView, sections.isNotEmpty())
        adapter.setSections(sections)
        requestInputFocus()
    }

    override fun setTagsResult(result: SectionFilter?) {
        viewModel.setTagsResult(result)
    }
}
