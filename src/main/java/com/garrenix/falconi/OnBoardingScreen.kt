/*
 * Runs a three-page full-screen onboarding slider with dot indicators and a button that reads
 * Next, then Done on the last page. Page changes update currentPos, the dots and the button text
 * through changeListener. next moves one page forward, or on Done does what skip does straight
 * away: it stores isShowOnBoarding as false in the "Falconi-demo" preferences, opens LoginActivity
 * and finishes. Both handlers ignore their View argument.
 */
package com.garrenix.falconi

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.garrenix.falconi.adapter.SliderAdapter

class OnBoardingScreen : AppCompatActivity() {

    var viewPager: ViewPager? = null
    var dotsLayout: LinearLayout? = null
    var sliderAdapter: SliderAdapter? = null
    /**
     * Replaced with a new array on every addDots call.
     */
    var dots: Array<TextView?>? = null
    var nextBtn: Button? = null

    var animation: Animation? = null
    /**
     * Mirrors the selected page; next adds one to it to move forward.
     */
    var currentPos = 0
    var sharedPreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContentView so the screen opens without the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_on_boarding_screen)

        viewPager = findViewById<View>(R.id.slider) as ViewPager?
        dotsLayout = findViewById<View>(R.id.dots) as LinearLayout?
        nextBtn = findViewById<View>(R.id.next_btn) as Button?

        sharedPreferences = this.getSharedPreferences(
            "Falconi-demo",
            MODE_PRIVATE
        )

        sliderAdapter = SliderAdapter(this)
        viewPager?.adapter = sliderAdapter

        // The listener only fires on later page changes, so page 0's dots are drawn here.
        addDots(0)

        viewPager?.addOnPageChangeListener(changeListener)
    }

    /**
     * Initialized when the object is constructed, so it already exists when onCreate registers it.
     */
    var changeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            addDots(position)
            currentPos = position
            // With 3 dots, positions 0 and 1 show Next and position 2 shows Done; swiping back
            // from the last page restores Next.
            nextBtn?.text = if (position < dots?.size!! - 1) {
                "Next"
            } else {
                "Done"
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * apply saves in the background; finish removes this screen from the back stack.
     */
    fun skip(view: View?) {
        sharedPreferences?.edit()
            ?.putBoolean("isShowOnBoarding", false)
            ?.apply()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun next(view: View?) {
        // The button label acts as the last-page flag, set in onPageSelected.
        if (nextBtn!!.text == "Done") {
            sharedPreferences?.edit()
                ?.putBoolean("isShowOnBoarding", false)
                ?.apply()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            // Changing the page triggers onPageSelected, which updates currentPos and the dots.
            viewPager!!.currentItem = currentPos + 1
        }
    }

    private fun addDots(position: Int) {
        // The fixed count of 3 matches SliderAdapter's three pages; a position outside 0..2 would
        // throw on indexing.
        dots = arrayOfNulls(3)
        dotsLayout?.removeAllViews()
        dots?.let {
            for (i in it.indices) {
                it[i] = TextView(this)
                it[i]?.text = Html.fromHtml("\u2022")
                it[i]?.textSize = 35f
                dotsLayout?.addView(it[i])
            }
            if (it.isNotEmpty()) {
                // Only the current page's dot gets the accent color; the others keep the default
                // text color.
                it[position]?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.main_orange
                    )
                )
            }
        }
    }
}
