/*
 * A RecyclerView adapter for purchasable VIP cards that tracks a single selected index. setList
 * replaces the cards and selects the first one. Each select rebinds every item so that only the
 * selected root is marked, then reports the chosen card through the listener. getSelectedCard lets
 * the caller read the current choice when paying.
 */
package com.telleza.hongpingguo.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.databinding.ItemVipCardBinding
import com.telleza.hongpingguo.entities.VipCardBean

/** The VIP cards on sale; one is selected at a time, the first one to begin with. */
class VipCardAdapter : RecyclerView.Adapter<VipCardAdapter.Holder>() {
    private var list: List<VipCardBean> = emptyList()
    private var selected = 0
    private var onChangePayWay: ((VipCardBean) -> Unit)? = null

    class Holder(val bind: ItemVipCardBinding) : RecyclerView.ViewHolder(bind.root)

    fun setList(cards: List<VipCardBean>?) {
        list = cards ?: emptyList()
        /**
         * A null list becomes empty, which selects nothing, so no callback fires. Set the listener
         * before calling setList, or the first card's callback is missed.
         */
        select(0)
    }

    /**
     * getOrNull gives null for an empty list or an index past the end.
     */
    fun getSelectedCard() = list.getOrNull(selected)

    /** Called with the card each time one is selected. */
    fun setOnChangePayWayListener(listener: (VipCardBean) -> Unit) {
        onChangePayWay = listener
    }

    private fun select(position: Int) {
        selected = position
        // The full refresh rebinds every holder, which clears the mark on the previously selected
        // card.
        notifyDataSetChanged()
        getSelectedCard()?.let { onChangePayWay?.invoke(it) }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemVipCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = list[position]
        holder.bind.tvTitle.text = card.title
        holder.bind.tvMoney.text = "¥${card.price}"
        holder.bind.tvOrigin.text = "¥${card.original_price}"
        // The OR keeps existing paint flags and adds the strike-through, so reused holders stay
        // struck through.
        holder.bind.tvOrigin.paintFlags = holder.bind.tvOrigin.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.bind.ivCorner.visibility = if (card.corner == 1) View.VISIBLE else View.GONE
        holder.bind.rootParent.isSelected = position == selected
        // The position is read at click time, not captured at bind time, so it stays right after
        // items move.
        holder.bind.root.click { select(holder.bindingAdapterPosition) }
    }
}
