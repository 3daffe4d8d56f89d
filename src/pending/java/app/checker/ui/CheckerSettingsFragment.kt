/*
 * Refreshes the settings content whenever the main checker view model publishes a purchase result.
 */
package app.checker.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import app.task.PurchaseUpdateTask

class CheckerSettingsFragment : CheckerBaseFragment() {

    private fun refreshFragment(result: PurchaseUpdateTask.PurchaseResult) {
        refreshContent()
    }

    private fun setupViewModel() {
        val viewModel = ViewModelProvider(this).get(CheckerViewModel.Main::class.java)
        lifecycle.addObserver(viewModel)
        // Observing through the view lifecycle owner stops delivery once the view is destroyed;
        // the result itself is ignored and only the content is refreshed.
        viewModel.response.observe(viewLifecycleOwner) { refreshFragment(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
    }

}
