/*
 * Lists saved cards through a CategoryViewModel and offers the sort toggle only when the view
 * model's eventType is 3. Toggling flips isSortSaved in the shared card settings, resets them,
 * rebuilds the menu and reloads through readArguments.
 */
package com.quasadex.socialtags.view.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.quasadex.socialtags.R
import locator.ServiceLocator
import app.social.SocialTagsApp

class SavedFragment : CardsFragment<CategoryViewModel>() {

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // For any other eventType the menu stays empty apart from tinting.
        if (viewModel.eventType == 3) {
            inflater.inflate(R.menu.menu_filter_saved, menu)
            menu.findItem(R.id.action_sort_saved).setIcon(if (ServiceLocator.get(SocialTagsApp::class.java).cardSettings.isSortSaved) R.drawable.ic_ascending else R.drawable.ic_descending)
        }
        ServiceLocator.get(SocialTagsApp::class.java).session.tintMenuIcons(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sort_saved) {
            // The flip, reset, menu refresh and reload run in this order so that the rebuilt icon
            // and the reload both read the new value.
            ServiceLocator.get(SocialTagsApp::class.java).cardSettings.setSortSaved(!ServiceLocator.get(SocialTagsApp::class.java).cardSettings.isSortSaved)
            ServiceLocator.get(SocialTagsApp::class.java).cardSettings.reset()
            refreshOptionsMenu()
            readArguments()
        }
        // Returns false in every case, even after handling the sort item.
        return false
    }

    override fun setupRecyclerView() {
        setActivityFlag(false)
        super.setupRecyclerView()
    }

    override fun createViewModel(): CategoryViewModel {
        return ViewModelProvider(this).get(CategoryViewModel::class.java)
    }

    companion object {
        fun newInstance(args: Bundle?): SavedFragment {
            return SavedFragment().apply {
                arguments = args
            }
        }
    }
}
