package com.ralritia.basemodule.html

import android.text.Editable
import android.text.Html
import android.text.Spanned
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import org.xml.sax.XMLReader

/**
 * Html.fromHtml with a tag handler that also sees each tag's attributes. A leading unknown tag
 * makes Html call handleTag first; from then on this object stands between the XML reader and
 * Html's own content handler, offering every element to the TagHandler before Html sees it.
 */
class HtmlParser private constructor(private val handler: TagHandler) : Html.TagHandler, ContentHandler {

    interface TagHandler {
        /**
         * attributes is null for closing tags. Returning true on an opening tag keeps Html from
         * handling that element itself.
         */
        fun handleTag(opening: Boolean, tag: String, output: Editable, attributes: Attributes?): Boolean
    }

    private var wrapped: ContentHandler? = null
    private var text: Editable? = null
    private val handled = ArrayDeque<Boolean>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (wrapped == null) {
            text = output
            wrapped = xmlReader.contentHandler
            xmlReader.contentHandler = this
            // The injected tag's own end element still passes through endElement.
            handled.addLast(false)
        }
    }

    override fun startElement(uri: String?, localName: String, qName: String?, atts: Attributes?) {
        val consumed = handler.handleTag(true, localName, text!!, atts)
        handled.addLast(consumed)
        if (!consumed) wrapped?.startElement(uri, localName, qName, atts)
    }

    override fun endElement(uri: String?, localName: String, qName: String?) {
        if (handled.removeLastOrNull() != true) wrapped?.endElement(uri, localName, qName)
        handler.handleTag(false, localName, text!!, null)
    }

    override fun setDocumentLocator(locator: Locator?) { wrapped?.setDocumentLocator(locator) }
    override fun startDocument() { wrapped?.startDocument() }
    override fun endDocument() { wrapped?.endDocument() }
    override fun startPrefixMapping(prefix: String?, uri: String?) { wrapped?.startPrefixMapping(prefix, uri) }
    override fun endPrefixMapping(prefix: String?) { wrapped?.endPrefixMapping(prefix) }
    override fun characters(ch: CharArray?, start: Int, length: Int) { wrapped?.characters(ch, start, length) }
    override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) { wrapped?.ignorableWhitespace(ch, start, length) }
    override fun processingInstruction(target: String?, data: String?) { wrapped?.processingInstruction(target, data) }
    override fun skippedEntity(name: String?) { wrapped?.skippedEntity(name) }

    companion object {
        /**
         * Styled text from HTML, with the font size and strike-through tags of HtmlTagHandler.
         * Null gives empty text.
         */
        @JvmStatic
        fun buildSpannedText(html: String?): Spanned =
            Html.fromHtml("<inject/>" + (html ?: ""), Html.FROM_HTML_MODE_LEGACY, null, HtmlParser(HtmlTagHandler()))

        /**
         * Value of the named attribute, or null when the tag has none.
         */
        @JvmStatic
        fun getValue(attributes: Attributes?, name: String): String? {
            if (attributes == null) return null
            for (i in 0 until attributes.length) {
                if (name == attributes.getLocalName(i)) return attributes.getValue(i)
            }
            return null
        }
    }
}
