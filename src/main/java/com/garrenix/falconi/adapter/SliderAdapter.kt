/*
 * Supplies the onboarding ViewPager with pages built from three parallel lists of image, title and
 * description resource ids, indexed by position. The page count is the title list's size, so all
 * three lists must keep the same length. Each page is inflated from layout_slides, filled, added
 * to the container and returned as its own key, which isViewFromObject and destroyItem rely on.
 */
package com.garrenix.falconi.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.garrenix.falconi.R

class SliderAdapter(
    val context: Context
) : PagerAdapter() {

    val inflater = LayoutInflater.from(context)

    val images: ArrayList<Int> = arrayListOf(
        R.drawable.ic_boarding_4,
        R.drawable.ic_boarding_2,
        R.drawable.ic_boarding_3
    )

    val title: ArrayList<Int> = arrayListOf(
        R.string.first_slide_title,
        R.string.second_slide_title,
        R.string.third_slide_title
    )

    val description: ArrayList<Int> = arrayListOf(
        R.string.first_slide_desc,
        R.string.second_slide_desc,
        R.string.third_slide_desc
    )

    override fun getCount(): Int {
        return this.title.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the page view itself, and its root must be a ConstraintLayout for this cast
        // to succeed.
        return view == `object` as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // attachToRoot is false so the addView below attaches the page exactly once.
        val view = this.inflater.inflate(R.layout.layout_slides, container, false)

        val slideImageView = view.findViewById<View>(R.id.slider_image) as ImageView
        val slideTextView = view.findViewById<View>(R.id.slider_heading) as TextView
        val slideDesView = view.findViewById<View>(R.id.slider_desc) as TextView

        slideImageView.setImageResource(images[position])
        slideTextView.text = context.resources.getString(title[position])
        slideDesView.text = context.resources.getString(description[position])

        // PagerAdapter leaves adding the page to the container up to the adapter.
        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the same view that instantiateItem returned as the key.
        container.removeView(`object` as ConstraintLayout)
    }
}
