#!/bin/sh
# Starts an Eclipse 4.31 IDE, assembled from Maven Central bundles, with the EPLI plug-in (005_epli),
# the property testers (002_testers) and the cloud deploy operation (003_wizards).
#   .ci/ide/start.sh [WORKSPACE]   the IDE for a person, on $DISPLAY (workspace: target/ide/workspace)
#   .ci/ide/start.sh --jobs        runs the plug-in's jobs in the workbench under Xvfb (WorkbenchJobs,
#                                  a fragment built from 005_epli's test classes) and prints the results
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
out=$root/target/ide
mvn -q -B -f "$root/pom.xml" package -DskipTests
mvn -q -B -f "$root/.ci/ide/pom.xml" dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$out/jars"
bundles="$root/005_epli/target/com.welbenex.epli-16.8.21.jar $root/002_testers/target/com.welbenex.ecd.ui.testers-16.8.21.jar"
bundles="$bundles $root/003_wizards/target/com.welbenex.ece.wizards-16.8.21.jar"
workspace=${1:-$out/workspace}
if [ "$1" = --jobs ]; then
	rm -rf "$out/jobs" "$out/jobs-workspace" && mkdir -p "$out/jobs/com/welbenex/epli/ui"
	cp "$root"/005_epli/target/test-classes/com/welbenex/epli/ui/WorkbenchJobs*.class "$out/jobs/com/welbenex/epli/ui/"
	cp "$root/.ci/ide/jobs/fragment.xml" "$out/jobs/"
	(cd "$out/jobs" && jar cfm ../jobs.jar "$root/.ci/ide/jobs/META-INF/MANIFEST.MF" .)
	bundles="$bundles $out/jobs.jar"
	workspace=$out/jobs-workspace
fi
python3 "$root/.ci/ide/assemble.py" "$out/jars" "$out/eclipse" $bundles
printf 'org.eclipse.ui.ide/EXIT_PROMPT_ON_CLOSE_LAST_WINDOW=false\n' > "$out/custom.ini"
set -- -cp "$(ls "$out"/eclipse/plugins/org.eclipse.equinox.launcher_*.jar)" org.eclipse.equinox.launcher.Main \
	-install "$out/eclipse" -configuration "$out/eclipse/configuration" -data "$workspace" -consoleLog -nosplash -clean \
	-pluginCustomization "$out/custom.ini"
if [ "$workspace" != "$out/jobs-workspace" ]; then
	exec java "$@"
fi
rm -f "$out/jobs.txt"
timeout 300 xvfb-run -a -s "-screen 0 1280x1024x24" java -Depli.jobs.out="$out/jobs.txt" "$@" > "$out/jobs.log" 2>&1 || true
cat "$out/jobs.txt"
grep -q '^PASS' "$out/jobs.txt" && ! grep -q '^FAIL' "$out/jobs.txt"
