/*
 * Redraws this fragment's views each time the main checker view model publishes a purchase result;
 * the view model is scoped to this fragment and added as an observer of its lifecycle.
 */
package app.checker.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import app.task.PurchaseUpdateTask

class CheckerMainFragment : BaseFragment() {

    private fun refreshFragment(result: PurchaseUpdateTask.PurchaseResult) {
        refreshViews()
    }

    private fun setupViewModel() {
        val viewModel = ViewModelProvider(this).get(CheckerViewModel.Main::class.java)
        lifecycle.addObserver(viewModel)
        viewModel.response.observe(viewLifecycleOwner) { refreshFragment(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because viewLifecycleOwner is available only once the view exists.
        setupViewModel()
    }

}
