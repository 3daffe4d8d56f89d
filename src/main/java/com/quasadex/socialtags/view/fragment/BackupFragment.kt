/*
 * Shows saved cards of event type 3 through a CategoryViewModel and adds backup and sort actions
 * to the options menu. Loading always goes through readArguments, which builds a type-3
 * ShowItemsEvent and passes it to onShowItems. The EventBus also delivers to onShowItems, but only
 * while the fragment is resumed. The backup action starts BackupActivity, and its result can post
 * a navigation event, reload the list, or both. Toggling sort flips the shared card setting,
 * resets it, redraws the menu icon and reloads.
 */
package com.quasadex.socialtags.view.fragment

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.activity.BackupActivity
import events.NavigationEvent
import events.ShowItemsEvent
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.social.SocialTagsApp

class BackupFragment : CardsFragment<CategoryViewModel>() {

    /**
     * Acts only on RESULT_OK with a non-null data intent. The two boolean extras are checked
     * independently, so a single result can trigger both the navigation event and the reload.
     */
    private val backupLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent: Intent? = result.data
            if (intent != null) {
                if (intent.getBooleanExtra("adresta", false)) {
                    EventBus.getDefault().post(NavigationEvent("iBack"))
                }
                if (intent.getBooleanExtra("bacresta", false)) {
                    readArguments()
                }
            }
        }
    }

    override fun readArguments() {
        onShowItems(ShowItemsEvent().withType(3))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_filter_saved, menu)
        // Uses the ascending icon when isSortSaved is true and the descending icon otherwise, so
        // after a toggle the icon matches the new value once the menu is rebuilt.
        menu.findItem(R.id.action_sort_saved).setIcon(if (ServiceLocator.get(SocialTagsApp::class.java).cardSettings.isSortSaved) R.drawable.ic_ascending else R.drawable.ic_descending)
        ServiceLocator.get(SocialTagsApp::class.java).session.tintMenuIcons(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_backup -> {
                backupLauncher.launch(Intent(requireActivity(), BackupActivity::class.java))
            }
            R.id.action_sort_saved -> {
                // Order matters here: the setting is flipped and reset before refreshOptionsMenu
                // and readArguments, so both the icon and the reload read the new value.
                ServiceLocator.get(SocialTagsApp::class.java).cardSettings.setSortSaved(!ServiceLocator.get(SocialTagsApp::class.java).cardSettings.isSortSaved)
                ServiceLocator.get(SocialTagsApp::class.java).cardSettings.reset()
                refreshOptionsMenu()
                readArguments()
            }
        }
        // Returns false for every item, including the two handled above.
        return false
    }

    /**
     * Registration lasts only from onResume to onPause, so ShowItemsEvents posted while the
     * fragment is paused are not received.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onShowItems(event: ShowItemsEvent) {
        // Events of any other type are ignored here.
        if (event.getType() == 3) {
            viewModel.onEvent(event)
        }
    }

    override fun setupRecyclerView() {
        // The flag is set to false before the base setup runs.
        setActivityFlag(false)
        super.setupRecyclerView()
    }

    override fun createViewModel(): CategoryViewModel {
        return ViewModelProvider(this).get(CategoryViewModel::class.java)
    }
}
