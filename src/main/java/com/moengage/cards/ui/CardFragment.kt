/*
 * Shows the card inbox, one category at a time. onCreate resolves an SdkInstance from the
 * "moe_app_id" argument and calls CardHelper.openInbox with CardUpdateHandler.syncListener.
 * onCreateView reads the category names through getCategories and picks one of three layouts: an
 * empty-state container, a single CategoryFragment with no tabs, or a TabLayout whose selection
 * swaps the CategoryFragment inside cards_container. onStop calls CardHelper.clearCards for the
 * same instance id. onCreateView relies on onCreate having already set sdkInstance.
 */
package com.moengage.cards.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.moengage.cards.core.CardHelper
import com.moengage.cards.ui.internal.CardUpdateHandler
import com.moengage.cards.ui.internal.getCategories
import com.moengage.core.internal.ChatEvent
import com.moengage.core.internal.model.SdkInstance

internal class CardFragment : Fragment() {

    private val tag = "CardsUI_2.2.0_CardFragment"

    /**
     * Set in onCreate; onCreateView and the later callbacks all dereference it.
     */
    private lateinit var sdkInstance: SdkInstance

    companion object {
        /**
         * The id stored here is read back in onCreate; a null or empty value there falls back to
         * the default instance.
         */
        fun newInstance(appId: String) = CardFragment().apply {
            arguments = Bundle().apply {
                putString("moe_app_id", appId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = arguments?.getString("moe_app_id")
        // Mirrors the activity's lookup: it throws IllegalStateException when no instance matches,
        // instead of running with a null instance.
        sdkInstance =
            if (appId.isNullOrEmpty()) ChatEvent.getDefaultInstance()
                ?: throw IllegalStateException("Either pass instance Id or initialise default Instance")
            else ChatEvent.getInstanceForAppId(appId)
                ?: throw IllegalStateException("SDK not initialised with given App-id")

        sdkInstance.logger.log(message = { "$tag onCreate(): " })

        // Runs once per fragment creation, with the resolved instance's id rather than the raw
        // argument.
        CardHelper.openInbox(
            context = requireContext(),
            appId = sdkInstance.instanceMeta.instanceId,
            callback = CardUpdateHandler.syncListener
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        sdkInstance.logger.log(message = { "$tag onCreateView(): " })

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val fragmentView = inflater.inflate(R.layout.fragment_card_category, container, false)

        // Initialisations
        val categoryNames = getCategories(context = requireContext(), sdkInstance = sdkInstance)
        sdkInstance.logger.log(message = { "$tag onCreateView(): Category Names: $categoryNames" })
        val tabLayout: TabLayout = fragmentView.findViewById(R.id.category_tabs)

        // Manage Tabs
        if (categoryNames.isEmpty()) {
            // No cards
            fragmentView.findViewById<LinearLayout>(R.id.no_cards_container).visibility = View.VISIBLE
            // With no categories, only the empty-state view is shown, and no CategoryFragment is
            // created.
            fragmentView.findViewById<FrameLayout>(R.id.cards_container).visibility = View.GONE
        } else if (categoryNames.size == 1) {
            // Show the only category without tabs
            replaceChildFragment(CategoryFragment.newInstance(sdkInstance.instanceMeta.instanceId, categoryNames[0]))
        } else {
            // Setup Tabs for Categories
            tabLayout.visibility = View.VISIBLE
            // The first tab is selected while it is added, before the listener is registered at
            // 156, so no onTabSelected fires for it. That is why the first category is loaded
            // explicitly after the listener is set up. Example: ["A","B","C"] gives three tabs
            // with "A" shown.
            tabLayout.addTab(tabLayout.newTab().setText(categoryNames[0]), true)
            for (i in 1 until categoryNames.size) {
                tabLayout.addTab(tabLayout.newTab().setText(categoryNames[i]))
            }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Reselecting the current tab does not reload its category.
                override fun onTabReselected(tab: TabLayout.Tab?) { /* no-op */
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) { /* no-op */
                }

                // Tabs were added in list order, so tab.position indexes categoryNames directly;
                // selecting the third tab of ["A","B","C"] loads "C".
                override fun onTabSelected(tab: TabLayout.Tab) {
                    sdkInstance.logger.log(message = { "$tag onTabSelected() : ${tab.position}" })
                    replaceChildFragment(
                        CategoryFragment.newInstance(
                            sdkInstance.instanceMeta.instanceId,
                            categoryNames[tab.position]
                        )
                    )
                }
            })
            // Show first Category
            replaceChildFragment(CategoryFragment.newInstance(sdkInstance.instanceMeta.instanceId, categoryNames[0]))
        }

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        sdkInstance.logger.log(message = { "$tag onStart() : " })
    }

    override fun onResume() {
        super.onResume()
        sdkInstance.logger.log(message = { "$tag onResume() : " })
    }

    override fun onPause() {
        super.onPause()
        sdkInstance.logger.log(message = { "$tag onPause() : " })
    }

    override fun onStop() {
        super.onStop()
        sdkInstance.logger.log(message = { "$tag onStop() : " })
        // Clears cards for the same instance id that openInbox used, on every stop.
        CardHelper.clearCards(requireContext(), sdkInstance.instanceMeta.instanceId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sdkInstance.logger.log(message = { "$tag onDestroyView() : " })
    }

    override fun onDestroy() {
        super.onDestroy()
        sdkInstance.logger.log(message = { "$tag onDestroy() : " })
    }

    override fun onDetach() {
        super.onDetach()
        sdkInstance.logger.log(message = { "$tag onDetach() : " })
    }

    /** Replaces child fragment with supplied fragment*/
    private fun replaceChildFragment(newFragment: Fragment) {
        // Each call replaces whatever CategoryFragment is in cards_container. commit schedules the
        // transaction rather than running it immediately.
        childFragmentManager.beginTransaction()
            .replace(R.id.cards_container, newFragment)
            .commit()
    }
}
