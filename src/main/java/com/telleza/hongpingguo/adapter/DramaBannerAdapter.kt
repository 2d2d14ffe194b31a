/*
 * A RecyclerView adapter that shows one drama cover per item from a fixed list it does not copy.
 * Each item is the inflated ItemDramaBannerBinding root.
 */
package com.telleza.hongpingguo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.telleza.hongpingguo.databinding.ItemDramaBannerBinding
import com.telleza.hongpingguo.src

/** Each drama's cover, one page each. */
class DramaBannerAdapter(private val dramas: List<DPDrama>) : RecyclerView.Adapter<DramaBannerAdapter.Holder>() {
    class Holder(val bind: ItemDramaBannerBinding) : RecyclerView.ViewHolder(bind.root)

    override fun getItemCount() = dramas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDramaBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The binding's root is used as an ImageView, and the cover URL goes through the shared Glide
     * helper.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind.root.src(dramas[position].coverImage)
}
