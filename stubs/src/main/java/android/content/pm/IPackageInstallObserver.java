/**
 * Stand-in for the platform's hidden IPackageInstallObserver (gone from current SDKs): the
 * callback that the hidden PackageManager.installPackage reports an install's result to.
 */
package android.content.pm;

public interface IPackageInstallObserver {

    void packageInstalled(String packageName, int returnCode);

    abstract class Stub implements IPackageInstallObserver {
    }
}
