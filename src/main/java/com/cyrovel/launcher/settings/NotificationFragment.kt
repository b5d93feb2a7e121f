/*
 * Shows a list of notification models for one of three slots and lets a spinner switch the list
 * between two types. onCreate reads the slot index and builds the view model, preference store and
 * list adapter. onCreateView picks the slot's saved model and starts a load, and onViewCreated
 * wires the list and spinner. Each load runs as a child of mainJob on the main thread and cancels
 * the one before it, so only the latest reports to handleNotificationModelList, which swaps the
 * progress bar and list. onDestroyView cancels all loads.
 */
package com.cyrovel.launcher.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyrovel.launcher.Resource
import com.cyrovel.launcher.model.NotificationModel
import com.cyrovel.launcher.preference.AccelPreference
import com.android.launcher3.R

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class NotificationFragment : Fragment(), AdapterView.OnItemSelectedListener, CoroutineScope {
    val mainJob: CompletableJob = Job() // Parent job for coroutines launched from this fragment
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + mainJob

    /**
     * Latest load; each new launch captures it and cancels it before requesting, so results from a
     * superseded load don't reach the list.
     */
    var job : Job? = null
    lateinit var viewModel : NotificationViewModel
    lateinit var defaultModel: NotificationModel
    lateinit var accelPreference : AccelPreference
    lateinit var adapter : CustomNotificationAdapter
    var position : Int = 0
    /**
     * Spinner labels; index 0 maps to type "accel" and index 1 to "application" in onItemSelected.
     */
    var selection : Array<String> = arrayOf("Settings","Application")
    lateinit var listener : NotificationChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = NotificationViewModel(requireContext())
        // A missing argument falls back to 0, the first slot.
        position = arguments?.getInt("position") ?: 0
        accelPreference = AccelPreference.getInstance(requireContext())
        // newInstance sets listener; a page the pager brings back from saved state listens through
        // its host screen.
        if (!::listener.isInitialized) listener = requireActivity() as NotificationChangeListener
        adapter = CustomNotificationAdapter(requireContext(), accelPreference, position, listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val oldJob = job
        // Slot 0 uses notifyTools1, slot 1 notifyTools2, and any other index, such as 2, uses
        // notifyTools3.
        defaultModel = when(position){
            0 -> accelPreference.notifyTools1
            1 -> accelPreference.notifyTools2
            else -> accelPreference.notifyTools3
        }
        job = this.launch {
            oldJob?.cancel()
            viewModel.getNotificationModelList(defaultModel.type, this, ::handleNotificationModelList)
        }
        return inflater.inflate(com.drupe.launcher.R.layout.fragment_notification_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loads' callbacks touch the view, so they end with it.
        mainJob.cancelChildren()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        var spinner = view.findViewById<Spinner>(R.id.spinner)

        spinner.onItemSelectedListener = this
        // Create an ArrayAdapter using the string array and a default spinner layout
        var adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, selection)
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Apply the adapter to the spinner
        spinner.adapter = adapter

        // Type "accel" selects the "Settings" entry and any other type selects "Application"; the
        // listener set above can be called for this selection and start a fresh load that replaces
        // the one from onCreateView.
        if(defaultModel.type.equals("accel")) {
            spinner.setSelection(0)
        } else
            spinner.setSelection(1)

    }

    /**
     * Success with null data shows an empty list. Error empties the list and hides the progress
     * bar without showing the list again. Loading hides the list behind the progress bar.
     */
    private fun handleNotificationModelList(resource: Resource<List<NotificationModel>>){
        when(resource){
            is Resource.Success ->{
                adapter.updateList(resource.data?.toMutableList() ?: mutableListOf())
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            is Resource.Error ->{
                adapter.updateList(mutableListOf())
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
            is Resource.Loading ->{
                requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
       // Nothing to do
    }

    /**
     * Only positions 0 and 1 request a load; any other position just cancels the previous one.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        val oldJob = job
        job = this.launch {
            oldJob?.cancel()
            when(pos){
                0 -> {viewModel.getNotificationModelList("accel", this, ::handleNotificationModelList)}
                1 -> {viewModel.getNotificationModelList("application", this, ::handleNotificationModelList)}
            }
        }
    }

    companion object {

        /**
         * The index goes into the arguments bundle so it survives recreation, while the listener
         * is set on the instance only, which is why onCreate falls back to the activity.
         */
        fun newInstance(index: Int, listener: NotificationChangeListener) =
            NotificationFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", index)
                }
                this.listener = listener
            }
    }
}
