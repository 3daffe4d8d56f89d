/*
 * Hosts the tag generator card. A GeneratorViewModel supplies TagResult values that are pushed
 * into the GeneratorView, and the view reports expand, collapse and query edits back through
 * QueryListener. observeViewModels subscribes to resultLive on the view lifecycle and then asks
 * for the cards. onResume attaches the listener and clears the sections. The menu action posts a
 * GeneratorEvent on the EventBus.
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
import com.quasadex.socialtags.view.widget.GeneratorView
import com.quasadex.socialtags.view.widget.QueryView
import events.GeneratorEvent
import app.loader.RequestLoader
import locator.ServiceLocator
import app.model2.TagResult
import org.greenrobot.eventbus.EventBus
import app.social.SocialTagsApp

class GeneratorFragment : CardsFragment<GeneratorViewModel>(), QueryView.QueryListener {

    /**
     * Drops the result when getGenerator returns null.
     */
    private val resultObserver = Observer<TagResult> { result ->
        val generatorView: GeneratorView? = getGenerator()
        if (generatorView != null) {
            generatorView.setTagsResult(result)
        }
    }

    private fun showSections(sections: List<Section>) {
        val generatorView: GeneratorView? = getGenerator()
        if (generatorView != null) {
            generatorView.setSections(sections)
            // Bounds are recalculated after every section change, including the empty list set on
            // resume.
            updateBounds(generatorView)
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Uses viewLifecycleOwner, so the observer is removed together with the view. requestCards
        // is called only after the subscription exists.
        viewModel.resultLive.observe(viewLifecycleOwner, resultObserver)
        viewModel.requestCards()
    }

    override fun onExpand() {
        // Expanding reloads the generator, collapsing starts loading, and edited queries go
        // straight to loadGeneratorQueries.
        viewModel.reloadGenerator()
    }

    override fun onCollapse() {
        viewModel.startLoading()
    }

    override fun onQueriesChanged(queries: List<String>) {
        viewModel.loadGeneratorQueries(queries)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The generator menu is inflated only while RequestLoader.isEnabled, but the icons are
        // tinted either way.
        if (RequestLoader.isEnabled) {
            inflater.inflate(R.menu.menu_generator, menu)
        }
        ServiceLocator.get(SocialTagsApp::class.java).session.tintMenuIcons(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_generator) {
            EventBus.getDefault().post(GeneratorEvent())
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        getGenerator()?.setQueryListener(this)
        showSections(emptyList())
    }

    override fun setupRecyclerView() {
        // Unlike BackupFragment and SavedFragment, this fragment sets the flag to true before the
        // base setup.
        setActivityFlag(true)
        super.setupRecyclerView()
    }

    override fun createViewModel(): GeneratorViewModel {
        return ViewModelProvider(this).get(GeneratorViewModel::class.java)
    }

    companion object {

        fun newInstance(args: Bundle?): GeneratorFragment {
            return GeneratorFragment().apply {
                arguments = args
            }
        }
    }
}
