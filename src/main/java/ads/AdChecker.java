package ads;

/**
 * Decides which ads may show; an app hands one to the service locator (Setup.adChecker), or none.
 */
public abstract class AdChecker {
}
