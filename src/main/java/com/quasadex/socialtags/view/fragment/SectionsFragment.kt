/*
 * Shows sections in the activity's generator view and loads topics for the queries typed there.
 * Sections come from a LiveData held by SectionsViewModel's companion, and tag results come from
 * this fragment's own view model. observeViewModels binds both, and each update is pushed into the
 * generator; its bounds are recalculated after every section change. Expanding reloads sections
 * and collapsing restarts the loading state. The fragment registers again as the generator's query
 * listener on every resume.
 */
package com.quasadex.socialtags.view.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Section
import com.quasadex.socialtags.view.widget.QueryView
import app.social.SocialTagsApp
import org.greenrobot.eventbus.EventBus
import events.GeneratorEvent
import events.LanguageEvent
import locator.ServiceLocator
import app.model2.TagResult

class SectionsFragment : CardsFragment<SectionsViewModel>(), QueryView.QueryListener {

    private val sectionsObserver = Observer<List<Section>?> { updateSections(it) }
    private val tagsObserver = Observer<TagResult> { getGenerator()?.setTagsResult(it) }

    private fun updateSections(list: List<Section>?) {
        val view = getGenerator()
        // Updates are dropped while the activity is not alive, because getGenerator then yields
        // null.
        if (view != null) {
            view.setSections(list)
            updateBounds(view)
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        SectionsViewModel.getSectionsLiveData().reobserve(this, sectionsObserver)
        viewModel.resultLive.reobserve(this, tagsObserver)
    }

    override fun onExpand() {
        viewModel.reloadSections()
    }

    override fun onCollapse() {
        viewModel.startLoading()
    }

    /**
     * An empty list, for example after the last query is removed, switches to the empty state
     * instead of loading topics.
     */
    override fun onQueriesChanged(queries: List<String>) {
        if (!queries.isNullOrEmpty()) {
            viewModel.loadTopicsFor(queries)
        } else {
            viewModel.showEmpty()
        }
    }

    companion object {
        fun newInstance(args: Bundle?): SectionsFragment {
            val fragment = SectionsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_category, menu)
        ServiceLocator.get(SocialTagsApp::class.java).session.tintMenuIcons(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Both actions are only broadcast on the EventBus. False is returned in every case, so the
     * selection is never reported as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_language -> EventBus.getDefault().post(LanguageEvent())
            item.itemId == R.id.action_generator -> {
                EventBus.getDefault().post(GeneratorEvent())
                return false
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        getGenerator()?.setQueryListener(this)
    }

    override fun setupRecyclerView() {
        // The generator is enabled before the base class builds the list.
        setActivityFlag(true)
        super.setupRecyclerView()
    }

    override fun createViewModel(): SectionsViewModel {
        return ViewModelProvider(this).get(SectionsViewModel::class.java)
    }
}
