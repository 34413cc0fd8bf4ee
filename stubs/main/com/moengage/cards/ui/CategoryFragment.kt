// Stand-in for the MoEngage cards UI's category page: it lists the kept cards of one category
// ("All": every card) through the cards repository, and lists them again when a sync brings cards.
package com.moengage.cards.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.moengage.cards.ui.adapter.CardRecyclerAdapter
import com.moengage.cards.ui.internal.CardRepositoryProvider
import com.moengage.cards.ui.internal.CardUpdateHandler
import com.moengage.cards.ui.internal.adapter.DefaultCardAdapter
import com.moengage.core.internal.ChatEvent

internal class CategoryFragment : Fragment() {

    companion object {
        fun newInstance(appId: String, category: String) = CategoryFragment().apply {
            arguments = Bundle().apply {
                putString("moe_app_id", appId)
                putString("moe_card_category", category)
            }
        }
    }

    private var appId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.moe_card_category_list, container, false)
        val sdkInstance = ChatEvent.getInstanceForAppId(requireArguments().getString("moe_app_id", ""))
            ?: throw IllegalStateException("SDK not initialised with given App-id")
        appId = sdkInstance.instanceMeta.appId
        val category = requireArguments().getString("moe_card_category", "All")
        val repository = CardRepositoryProvider.getCardRepository(requireContext(), sdkInstance)
        val adapter = CardRecyclerAdapter(requireContext(), DefaultCardAdapter(requireActivity(), sdkInstance))
        view.findViewById<RecyclerView>(R.id.moe_card_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        val show = {
            adapter.updateCards(repository.getCardCategory(category)?.cards?.toMutableList() ?: mutableListOf())
        }
        show()
        CardUpdateHandler.registerListener(appId) { show() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        CardUpdateHandler.unregisterListener(appId)
    }
}
