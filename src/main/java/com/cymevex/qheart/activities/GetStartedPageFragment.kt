/*
 * Renders one page of the onboarding carousel, choosing its image, title and body text by page
 * number. create stores the number in the fragment's arguments bundle, and onCreate reads it back.
 * Because the framework restores the arguments when it recreates a fragment, the page number
 * survives recreation. onCreateView then inflates the page layout and fills it with that page's
 * resources.
 */
package com.cymevex.qheart.activities

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cymevex.qheart.R

class GetStartedPageFragment : Fragment() {

    var pageNumber: Int = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs a fragment built through create; without arguments the read here would fail.
        pageNumber = arguments.getInt(PAGE_KEY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_get_started_page, container, false) as ViewGroup
        val imageView = rootView.findViewById(R.id.image_view) as ImageView
        val titleTextView = rootView.findViewById(R.id.title_text_view) as TextView
        val bodyTextView = rootView.findViewById(R.id.body_text_view) as TextView

        // Any number outside 0 to 2 matches no branch, so the views keep whatever the layout
        // defines.
        when (pageNumber) {
            0 -> {
                imageView.setImageResource(R.drawable.page_1_graphic)
                titleTextView.text = getString(R.string.get_started_page_1_title)
                bodyTextView.text = getString(R.string.get_started_page_1_body)
            }
            1 -> {
                imageView.setImageResource(R.drawable.page_2_graphic)
                titleTextView.text = getString(R.string.get_started_page_2_title)
                bodyTextView.text = getString(R.string.get_started_page_2_body)
            }
            2 -> {
                imageView.setImageResource(R.drawable.page_3_graphic)
                titleTextView.text = getString(R.string.get_started_page_3_title)
                bodyTextView.text = getString(R.string.get_started_page_3_body)
            }
        }

        return rootView
    }

    companion object {
        val PAGE_KEY = "PAGE_KEY"

        /**
         * The framework recreates fragments through the no-argument constructor, so the page
         * number travels in the arguments instead of a constructor parameter.
         */
        fun create(pageNumber: Int): GetStartedPageFragment {
            val fragment = GetStartedPageFragment()
            val args = Bundle()
            args.putInt(PAGE_KEY, pageNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
