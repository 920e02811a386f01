/*
 * Maps a precedence relation between two feature names to XML, binding the fields directly as
 * attributes type, f1 and f2.
 */
package core.codegenerator.plg;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class PairwisePrecedenceListRelation {

    @XmlAttribute(name = "type")
    private PrecedenceType type;
    @XmlAttribute(name = "f1")
    private String f1;
    @XmlAttribute(name = "f2")
    private String f2;

    /**
     * The no-arg constructor is what JAXB uses when unmarshalling.
     */
    public PairwisePrecedenceListRelation() {
    }

    public PairwisePrecedenceListRelation(PrecedenceType type, String f1, String f2) {
        this.type = type;
        this.f1 = f1;
        this.f2 = f2;
    }

    public PrecedenceType getType() {
        return type;
    }

    public void setType(PrecedenceType type) {
        this.type = type;
    }

    public String getF1() {
        return f1;
    }

    public void setF1(String f1) {
        this.f1 = f1;
    }

    public String getF2() {
        return f2;
    }

    public void setF2(String f2) {
        this.f2 = f2;
    }

    /**
     * Identity is the ordered pair (f1, f2) only; type is ignored, so two relations on the same
     * pair with different types are equal and collide in sets.
     */
    @Override
    public boolean equals(Object obj) {
        return this.f1.equals(((PairwisePrecedenceListRelation) obj).getF1()) && this.f2.equals(((PairwisePrecedenceListRelation) obj).getF2());
    }

    @Override
    public int hashCode() {
        // Equal f1 and f2 build the same string, so this stays consistent with equals; (a, b) and
        // (b, a) are distinct.
        return ("(" + this.f1 + " , " + this.f2 + ")").hashCode();
    }

    @Override
    public String toString() {
        // With f1 "a" and f2 "b" this gives the type's text followed by "(a , b)".
        return this.type + "(" + this.f1 + " , " + this.f2 + ")";
    }
}
