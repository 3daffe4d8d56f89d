/*
 * Shows search results through a SearchViewModel and clears the activity flag on every resume,
 * rather than during RecyclerView setup as BackupFragment and SavedFragment do.
 */
package com.quasadex.socialtags.view.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

class SearchFragment : CardsFragment<SearchViewModel>() {

    override fun onResume() {
        super.onResume()
        setActivityFlag(false)
    }

    override fun createViewModel(): SearchViewModel {
        return ViewModelProvider(this).get(SearchViewModel::class.java)
    }

    companion object {

        fun newInstance(args: Bundle?): SearchFragment {
            return SearchFragment().apply {
                arguments = args
            }
        }
    }
}
