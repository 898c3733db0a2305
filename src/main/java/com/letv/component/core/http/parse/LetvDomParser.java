/*
 * Base for XML parsers: parse turns XML text into a DOM Document and hands it to the subclass's
 * handler, whose result it returns. Parser setup, XML syntax and I/O errors are printed and make
 * parse return null rather than throw. The constructors pass a type to LetvBaseParser, 0 by
 * default.
 */
package com.letv.component.core.http.parse;

import com.letv.core.volley.exception.ParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 
 * @通过DOM模型对XML数据进行解析的抽象模型，需要实现具体的XML解析
 * 
 */
public abstract class LetvDomParser extends LetvBaseParser {

	public LetvDomParser() {
		super(0);
	}

	public LetvDomParser(int type) {
		super(type);
	}

	public abstract Object handler(Document document);

	/**
	 * 将XML字符串解析为Document并交由handler处理，解析失败时返回null
	 */
	public Object parse(String xmlPath) throws ParseException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不解析外部实体，不支持这些特性的解析器保持原样
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		Object obj = null;
		ByteArrayInputStream inStream = null;
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
                // The argument is parsed as XML content itself, not opened as a file, using bytes
                // in the platform default charset.
                inStream = new ByteArrayInputStream(xmlPath.getBytes());
                //将xml文件解析成一个Document对象
                obj = this.handler(db.parse(inStream));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Null when newDocumentBuilder failed before the stream was created.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return obj;
	}
}
