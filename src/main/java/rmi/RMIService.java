package rmi;

/**
 * Generated features and anchor features write "import rmi.RMIService;", so this type must exist
 * for them to compile. Generated code uses nothing else from it.
 */
public interface RMIService {
}
