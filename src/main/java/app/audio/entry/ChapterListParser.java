/*
 * Parses a chapter-list XML string into MediaChapterItem objects, one for each cp element in
 * document order. The child elements of each cp are matched by name and copied into the item, and
 * unknown elements and non-element nodes are ignored. The first freeBorder items are marked free.
 * A list with no items throws instead of being returned.
 */
package app.audio.entry;

import com.torbedor.iReader.voice.entity.MediaChapterItem;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ChapterListParser {

    /**
     * @param xml        XML Document
     * @param freeBorder the number of free chapters 前多少章节免费
     */
    public static List<MediaChapterItem> parseChapterList(String xml, int freeBorder) throws Exception {

        // 使用DOM解析文档
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // 不加载外部实体
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity the parser asks for is answered with an empty source, so a
                // reference such as an external DTD resolves to nothing.
                return new InputSource(new StringReader(""));
            }
        });

        // String.getBytes() encodes with the platform default charset.
        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
        Document document = builder.parse(is);

        // 查找根节点
        Element root = document.getDocumentElement();
        List<MediaChapterItem> list = new ArrayList<MediaChapterItem>();
        // getElementsByTagName searches all descendants of the root, not only its direct children.
        NodeList cpNodeList = root.getElementsByTagName("cp");
        for (int i = 0; i < cpNodeList.getLength(); i++) {
            NodeList childNodes = cpNodeList.item(i).getChildNodes();
            MediaChapterItem chapter = new MediaChapterItem();

            // Marking is by position: with freeBorder 3, items 0, 1 and 2 are free, and 0 or a
            // negative value marks none.
            if (i < freeBorder)
                chapter.mIsFree = true;

            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                if (node.getNodeType() == 1) { // 只能是元素
                    if ("chapterId".equals(node.getNodeName())) {
                        // Each value is taken from the element's first child node. The numeric
                        // fields go through parseInt or parseLong, which throw
                        // NumberFormatException on non-numeric text and abort the whole parse.
                        String value = node.getFirstChild().getNodeValue();
                        chapter.mChapterId = Integer.parseInt(value);
                    } else if ("title".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        chapter.mChapterName = value;
                    } else if ("size".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        chapter.mSize = Long.parseLong(value);
                    } else if ("duration".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        // The value is multiplied by 1000 before it is stored, so 95 becomes
                        // 95000. The product is an int, so inputs above 2147483 overflow.
                        chapter.setDuration(Integer.parseInt(value) * 1000);
                    } else if ("size_32".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        long sizeValue = Long.parseLong(value);
                        // A zero size is skipped, and the item keeps whatever value it already
                        // held. The same applies to the three size fields below.
                        if (sizeValue != 0) {
                            chapter.size_32 = sizeValue;
                        }
                    } else if ("size_128".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        long sizeValue = Long.parseLong(value);
                        if (sizeValue != 0) {
                            chapter.size_128 = sizeValue;
                        }
                    } else if ("acc_size_16".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        long sizeValue = Long.parseLong(value);
                        if (sizeValue != 0) {
                            chapter.acc_size_16 = sizeValue;
                        }
                    } else if ("acc_size_64".equals(node.getNodeName())) {
                        String value = node.getFirstChild().getNodeValue();
                        long sizeValue = Long.parseLong(value);
                        if (sizeValue != 0) {
                            chapter.acc_size_64 = sizeValue;
                        }
                    }
                }
            }
            list.add(chapter);
        }

        // An empty result, including a document with no cp elements, is reported as a
        // JSONException.
        if (list.size() == 0) {
            throw new JSONException("The number of chapters 0");
        }

        return list;
    }
}
