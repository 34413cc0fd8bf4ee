// Stand-in for MoEngage's inbox screen: it lists the inbox messages of the app id given as
// "moe_app_id" (else the default instance) through the inbox UI's view model and row adapter.
package com.moengage.inbox.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.moengage.core.internal.SdkInstanceProvider
import com.moengage.inbox.ui.adapter.InboxListAdapter
import com.moengage.inbox.ui.internal.InboxUiRepository
import com.moengage.inbox.ui.internal.adapter.DefaultInboxAdapter
import com.moengage.inbox.ui.internal.repository.LocalRepositoryImpl
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModel
import com.moengage.inbox.ui.internal.viewmodels.InboxViewModelFactory

class InboxActivity : AppCompatActivity() {

    internal lateinit var viewModel: InboxViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.moe_activity_inbox)
        val appId = intent.getStringExtra("moe_app_id")
        val sdkInstance = (if (appId.isNullOrEmpty()) SdkInstanceProvider.getDefaultInstance()
        else SdkInstanceProvider.getInstance(appId))
            ?: throw IllegalStateException("SDK not initialised")
        val list = findViewById<RecyclerView>(R.id.inbox_list)
        val empty = findViewById<TextView>(R.id.inbox_empty)
        val adapter = InboxListAdapter(this, sdkInstance.instanceMeta.appId, DefaultInboxAdapter(sdkInstance))
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        viewModel = ViewModelProvider(
            this,
            InboxViewModelFactory(InboxUiRepository(LocalRepositoryImpl(applicationContext, sdkInstance)))
        )[InboxViewModel::class.java]
        intent.getStringExtra("moe_inbox_tag")?.let { viewModel.setFilterTag(it) }
        viewModel.getInboxMessagesLiveData().observe(this) { data ->
            adapter.setInboxList(data.inboxMessages)
            empty.visibility = if (data.inboxMessages.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadInboxMessages()
    }
}
