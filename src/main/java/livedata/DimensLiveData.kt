package livedata

import androidx.lifecycle.MutableLiveData
import ui.Dimens

/**
 * The measured sizes of the main window (status bar, bars, display), for the screens that pad
 * their content by them.
 */
class DimensLiveData : MutableLiveData<Dimens>()
