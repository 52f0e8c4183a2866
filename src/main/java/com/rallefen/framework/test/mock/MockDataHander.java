package com.rallefen.framework.test.mock;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 读 assets/mockdata/*.xml 的模拟数据，每个 &lt;item&gt; 是一条：
 * <pre>
 * &lt;mockdata&gt;
 *     &lt;item&gt;&lt;URL&gt;DCB/PadApiService/Login&lt;/URL&gt;&lt;ParamsStr&gt;a=1&amp;b=2&lt;/ParamsStr&gt;&lt;/item&gt;
 * &lt;/mockdata&gt;
 * </pre>
 */
public class MockDataHander extends DefaultHandler {

    private static final String TAG_ITEM = "item";
    private static final String TAG_URL = "URL";
    private static final String TAG_PARAMS_STR = "ParamsStr";

    private final List<MockModel> mEntity = new ArrayList<MockModel>();

    private MockModel mCurrent;

    private final StringBuilder mText = new StringBuilder();

    public List<MockModel> getEntity() {
        return mEntity;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName.length() > 0 ? localName : qName;
        if (TAG_ITEM.equals(name)) {
            mCurrent = new MockModel();
        }
        mText.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName.length() > 0 ? localName : qName;
        if (mCurrent == null) {
            return;
        }
        if (TAG_URL.equals(name)) {
            mCurrent.URL = mText.toString().trim();
        } else if (TAG_PARAMS_STR.equals(name)) {
            mCurrent.ParamsStr = mText.toString().trim();
        } else if (TAG_ITEM.equals(name)) {
            mEntity.add(mCurrent);
            mCurrent = null;
        }
    }
}
