/*
 * Writes a list of DataInfoPackage objects to an indented XML file. The file has a
 * DataInfoPackages root with one DataInfoPackage child per package, and each child holds five text
 * elements named after the package's fields. addElement builds the elements, and a Transformer
 * serializes the whole document at the end.
 */
package lsu.util;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import lsu.dataStructure.DataInfoPackage;

public class FileRelationMethod {
	
	/**
	 * 将数据包列表写成 XML 文件，每个数据包一个元素。
	 */
	public static void writeDataPackageXmlFile(String file, List<DataInfoPackage> list){
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("DataInfoPackages");
			doc.appendChild(root);
			for(DataInfoPackage p : list){
				Element e = doc.createElement("DataInfoPackage");
				addElement(doc, e, "databaseName", p.getDatabaseName());
				// The ints become text, so to=3 is written as <to>3</to>, which is what the tests
				// read back.
				addElement(doc, e, "from", String.valueOf(p.getFrom()));
				addElement(doc, e, "to", String.valueOf(p.getTo()));
				addElement(doc, e, "ip_port_ComputingServer", p.getIp_port_ComputingServer());
				addElement(doc, e, "identificationCode", p.getIdentificationCode());
				root.appendChild(e);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Writing to a File result overwrites any existing file at that path.
			transformer.transform(new DOMSource(doc), new StreamResult(new File(file)));
		} catch (Exception e) {
			// Any failure, such as a missing folder, is only printed, so the caller cannot tell
			// that no file was written.
			e.printStackTrace();
		}
	}//endof writeDataPackageXmlFile
	
	private static void addElement(Document doc, Element parent, String name, String value){
		Element e = doc.createElement(name);
		e.setTextContent(value);
		parent.appendChild(e);
	}
}
