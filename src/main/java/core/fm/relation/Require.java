/*
 * Holds a pair of names, F1 and F2, mapped to XML through JAXB. Two instances are equal when both
 * names match.
 */
package core.fm.relation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class Require {
    @XmlElement(name = "F1")
    private String F1;
    @XmlElement(name = "F2")
    private String F2;

    public String getF1() {
        return F1;
    }

    public void setF1(String f1) {
        this.F1 = f1;
    }

    public String getF2() {
        return F2;
    }

    public void setF2(String f2) {
        this.F2 = f2;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument is cast directly, and F1 and F2 must be non-null.
        return F1.equals(((Require) obj).getF1()) && F2.equals((((Require) obj).getF2()));
    }

    @Override
    public int hashCode() {
        // Hashes the two names joined by a space, which stays consistent with equals.
        return (F1 + " " + F2).hashCode();
    }
}
