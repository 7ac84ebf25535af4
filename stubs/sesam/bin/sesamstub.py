# Stand-in support module (not a product file): shared by the stand-ins in this folder for the
# backup product's tools (sm_rexec, sm_client, sbc, sbc_com_interface, sm_vmdk_interface,
# sm_copy_files). It reads the product's installation files the same way sbc_vadp does
# (/etc/sesam2000.ini -> SM_INI=<sm.ini> -> [pathes] gv_rw_*), and keeps the stand-ins' state:
# the job catalogue (<gv_rw_work>stub_jobs.json), the NFS attachments
# (<gv_rw_work>stub_attach.json) and the saveset storage ([STUBS] storage=<dir>, one folder per saveset).
import contextlib
import fcntl
import json
import os
import re
import sys

MASTER_INI = "/etc/sesam2000.ini"
ROOT_VMDK = re.compile(r"-[0-9]{6}\.vmdk$")
_ini = None


def fail(message, code=2):
    print(message, flush=True)
    sys.exit(code)


def sm_ini_path():
    """SM_INI=<path> before any section of /etc/sesam2000.ini (as the product reads it)."""
    value = None
    try:
        with open(MASTER_INI, encoding="utf-8") as f:
            for line in f:
                if line.startswith("["):
                    break
                key, sep, val = line.partition("=")
                if sep and not line.startswith("#") and key.strip().startswith("SM_INI"):
                    value = val.strip()
    except OSError as e:
        fail("Cannot read %s: %s" % (MASTER_INI, e))
    if not value:
        fail("SM_INI not set in %s" % MASTER_INI)
    return value


def ini(section, key, default=None):
    global _ini
    if _ini is None:
        _ini = {}
        current = ""
        with open(sm_ini_path(), encoding="utf-8") as f:
            for line in f:
                line = line.rstrip("\r\n")
                if line.startswith("#"):
                    continue
                if line.startswith("["):
                    current = line.strip().lower()
                    continue
                k, sep, v = line.partition("=")
                if sep and k.strip():
                    _ini[(current, k.strip().lower())] = v.strip()
    return _ini.get(("[%s]" % section.lower(), key.lower()), default)


def gv(name):
    value = ini("pathes", name)
    if not value:
        fail("sm.ini: [pathes] %s not set" % name)
    return value if value.endswith("/") else value + "/"


def resolve(spec):
    """'gv_rw_tmp:_vadp_/x' -> '<gv_rw_tmp>_vadp_/x'; other paths unchanged."""
    m = re.match(r"^(gv_r[ow]_[a-z_]+):(.*)$", spec)
    return gv(m.group(1)) + m.group(2) if m else spec


def datastore_root():
    root = ini("STUBS", "datastore_root")
    if not root:
        fail("sm.ini: [STUBS] datastore_root not set")
    return root


def datastore_file(name):
    """'[ds] dir/file.vmdk' -> '<datastore_root>/ds/dir/file.vmdk'."""
    m = re.match(r"^\[([^\]]*)\]\s*(.*)$", name)
    if not m:
        return name
    return os.path.join(datastore_root(), m.group(1), m.group(2))


def root_vmdk(name):
    return ROOT_VMDK.sub(".vmdk", name)


def ss_key(saveset):
    """Saveset id without its '@<label>' part: the name sbc gets at restore."""
    return saveset.rpartition("@")[0] if "@" in saveset else saveset


def saveset_dir(saveset):
    storage = ini("STUBS", "storage")
    if not storage:
        fail("sm.ini: [STUBS] storage not set")
    return os.path.join(storage, ss_key(saveset))


def load_manifest(saveset):
    try:
        with open(os.path.join(saveset_dir(saveset), "manifest.json"), encoding="utf-8") as f:
            return json.load(f)
    except OSError:
        return None


def save_manifest(saveset, manifest):
    path = os.path.join(saveset_dir(saveset), "manifest.json")
    with open(path + ".new", "w", encoding="utf-8") as f:
        json.dump(manifest, f, indent=1)
    os.replace(path + ".new", path)


def apply_disk(saveset, item, target):
    """Writes a stored disk item (size + changed ranges) into the image file 'target'."""
    os.makedirs(os.path.dirname(target) or ".", exist_ok=True)
    with open(target, "r+b" if os.path.exists(target) else "w+b") as out, \
            open(os.path.join(saveset_dir(saveset), item["data"]), "rb") as data:
        if item.get("full"):
            out.truncate(0)
        out.truncate(item["size"])
        for offset, length in item["ranges"]:
            out.seek(offset)
            out.write(data.read(length))


@contextlib.contextmanager
def state(name):
    """Locked read-modify-write of a JSON state file under gv_rw_work."""
    path = gv("gv_rw_work") + name
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path + ".lock", "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        try:
            with open(path, encoding="utf-8") as f:
                data = json.load(f)
        except OSError:
            data = {}
        yield data
        with open(path + ".new", "w", encoding="utf-8") as f:
            json.dump(data, f, indent=1)
        os.replace(path + ".new", path)


def level_of(value):
    return (value or "C")[0].upper()


def restore_chain(jobs, saveset, level=None):
    """Main savesets a restore of 'saveset' needs: last FULL, last DIFF after it, INCRs after that."""
    savesets = jobs.get("savesets", {})
    record = savesets.get(saveset)
    if record is None:
        return None
    mains = sorted((r for r in savesets.values() if r.get("main") is None and r.get("task") == record.get("task")
                    and r["seq"] <= record["seq"]), key=lambda r: r["seq"])
    wanted = level_of(record.get("level")) if record.get("level") not in (None, "C") else level_of(level)
    if record.get("main") is not None or wanted not in ("D", "I"):
        return [saveset]
    full = max((i for i, r in enumerate(mains) if level_of(r.get("level")) == "F"), default=None)
    if full is None:
        return [saveset]
    chain = [mains[full]]
    rest = mains[full + 1:-1]
    if wanted == "D":
        return [r["name"] for r in chain] + [saveset]
    diffs = [i for i, r in enumerate(rest) if level_of(r.get("level")) == "D"]
    if diffs:
        chain.append(rest[diffs[-1]])
        rest = rest[diffs[-1] + 1:]
    chain += [r for r in rest if level_of(r.get("level")) == "I"]
    return [r["name"] for r in chain] + [saveset]


def data_savesets(jobs, saveset):
    """The saveset itself and the sub-savesets opened for it, in the order they were written."""
    subs = sorted((r for r in jobs.get("savesets", {}).values() if r.get("main") == saveset), key=lambda r: r["seq"])
    return [saveset] + [r["name"] for r in subs]
